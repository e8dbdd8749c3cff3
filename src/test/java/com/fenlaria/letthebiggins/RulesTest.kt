/*
 * Checks the rules without touching the UI: winning() on hand-built reels, LinkModel().FB on an
 * intent carrying an app-link bundle, and ScrollModel().rand(). reels gives each column its own
 * byte from 0 to 4 and marks chosen cells with byte 9.
 */
package com.fenlaria.letthebiggins

import android.content.Intent
import android.os.Bundle

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The rules that the game and the link rest on: the payout, the app-link subIds and the reel lists. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {

    /** Five reels, each of one symbol of its own, so that nothing matches until [same] sets it. */
    private fun reels(vararg same: Pair<Int, Int>): List<ArrayList<Items>> {
        // Every image is 0 and reels() alone pays 0, so the payout is decided by the byte alone.
        val reels = (0..4).map { column -> ArrayList(List(100) { Items(0, column.toByte()) }) }
        for ((column, index) in same) reels[column][index] = Items(0, 9)
        return reels
    }

    private fun winning(reels: List<ArrayList<Items>>) =
        SpinModel(reels[0], reels[1], reels[2], reels[3], reels[4], 50).winning()

    @Test
    fun threeAdjacentEqualSymbolsInARowPayTheBetTimes23() {
        assertEquals(0, winning(reels()))
        // The bet here is 50, so one winning line pays 50 × 23 = 1150. Three marked cells in
        // columns 0–2, 2–4 or 1–3 win, while a gap at column 2 or a cell off the row pays nothing.
        assertEquals(1150, winning(reels(0 to 23, 1 to 28, 2 to 33)))
        assertEquals(1150, winning(reels(2 to 34, 3 to 39, 4 to 43)))
        assertEquals(1150, winning(reels(1 to 30, 2 to 35, 3 to 40)))
        // Equal but not adjacent, or not in one row: no win.
        assertEquals(0, winning(reels(0 to 23, 1 to 28, 3 to 38)))
        assertEquals(0, winning(reels(0 to 23, 1 to 29, 2 to 35)))
    }

    private fun link(target: String?): String {
        val intent = Intent()
        if (target != null) intent.putExtra("al_applink_data", Bundle().apply { putString("target_url", target) })
        // buildActivity without setup gives an activity that has its intent but hasn't been
        // created; that is enough for FB here.
        return LinkModel().FB(Robolectric.buildActivity(MainActivity::class.java, intent).get(), "https://example.com/offer")
    }

    @Test
    fun appLinkPathSegmentsBecomeNumberedSubIds() {
        assertEquals("https://example.com/offer", link(null))
        assertEquals("https://example.com/offer?subId1=camp", link("biggins://camp"))
        assertEquals("https://example.com/offer?subId1=a&subId2=b&subId3=c", link("biggins://a/b/c"))
        // Segments stay percent-encoded as given: big%20win and x%26y reach the query unchanged.
        assertEquals("https://example.com/offer?subId1=big%20win&subId2=x%26y", link("biggins://big%20win/x%26y"))
    }

    @Test
    fun reelHoldsOneHundredSymbolsWhoseByteMatchesTheirDrawable() {
        val symbols = listOf(R.drawable.bow, R.drawable.cerberus, R.drawable.cudgel, R.drawable.eagle, R.drawable.gold,
            R.drawable.hair, R.drawable.hercules, R.drawable.hydra, R.drawable.lion, R.drawable.medusa, R.drawable.morning_star)
        val reel = ScrollModel().rand()
        assertEquals(100, reel.size)
        // The byte indexes the eleven drawables in this order, so byte n must show the nth symbol.
        for (item in reel) assertEquals(symbols[item.byte.toInt()], item.img)
    }
}
