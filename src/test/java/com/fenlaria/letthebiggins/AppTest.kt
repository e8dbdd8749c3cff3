/*
 * Drives the app through Robolectric: each test builds an activity, moves the main looper's clock
 * by hand with idle, and reads results back through shadows. The splash tests steer Remote Config
 * through the JVM-wide system property remoteconfig.file, whose file is read on a background
 * executor, so splash waits in real time as well as idling the looper. The game tests share the
 * "balance" preferences and tell whether a reel was respun by comparing the identity of
 * ScrollAdapter's list, since a spin swaps in a new list.
 */
package com.fenlaria.letthebiggins

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.ncorti.slidetoact.SlideToActView

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.io.File
import java.time.Duration

/** Each feature in turn, through the app's own activities as the manifest joins them. */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * Robolectric creates this application from the manifest, so it is the app's own application
     * class, with its package manager and preferences.
     */
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun clearConfig() {
        // A system property lives for the whole JVM, so without this a file set by one test would
        // still be fetched by a later test that expects no config.
        System.clearProperty("remoteconfig.file")
    }

    /**
     * idleFor runs every main-looper task due within the given time and moves the clock on by it;
     * with 0 it runs only what is due already, such as callbacks posted from the fetch thread.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Starts the splash with Remote Config serving [link], and waits up to 2 s for the link to load. */
    private fun splash(link: String?, intent: Intent = Intent(app, MainActivity::class.java)): MainActivity {
        // With null no file is written, so the property keeps whatever the caller set, or stays
        // cleared, and the fetch then fails.
        if (link != null) {
            // deleteOnExit removes the file only when the JVM ends; clearConfig clears the
            // property after the test.
            val file = File.createTempFile("remote", ".properties").apply { deleteOnExit() }
            file.writeText("key=$link\n")
            System.setProperty("remoteconfig.file", file.path)
        }
        // setup() takes the activity through create, start, resume and visible before the polling
        // starts.
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Each pass sleeps so the background fetch can finish, then idles so its result can reach
        // the WebView; if nothing loads, the activity is still returned and the caller asserts on
        // loaded().
        repeat(200) {
            if (loaded(activity) != null) return activity
            Thread.sleep(10)
            idle()
        }
        return activity
    }

    /**
     * lastLoadedUrl is the last URL passed to loadUrl on that WebView, or null if loadUrl was
     * never called.
     */
    private fun loaded(activity: MainActivity) = shadowOf(activity.findViewById<WebView>(R.id.webActivity)).lastLoadedUrl

    @Test
    fun startRunsApplicationClassThenLauncher() {
        // Robolectric instantiates whatever application class the manifest names, so this checks
        // the manifest.
        assertTrue(app is ApplicationClass)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
    }

    @Test
    fun splashCoverGoesAfterThreeAndAHalfSeconds() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertNull(activity.supportActionBar)
        // 3400 ms then 200 more brackets the 3.5 s: the cover is still visible at 3.4 s and GONE
        // at 3.6 s.
        idle(3400)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bgForWebView).visibility)
        idle(200)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bgForWebView).visibility)
    }

    @Test
    fun remoteLinkIsLoadedAndAFailedFetchLoadsNothing() {
        val activity = splash("https://example.com/offer")
        assertEquals("https://example.com/offer", loaded(activity))
        assertTrue(activity.findViewById<WebView>(R.id.webActivity).settings.javaScriptEnabled)
        assertTrue(activity.findViewById<WebView>(R.id.webActivity).settings.domStorageEnabled)

        // An unreadable path makes fetchAndActivate fail, so loadUrl is never called and loaded()
        // stays null.
        System.setProperty("remoteconfig.file", "/nonexistent/remote.properties")
        assertNull(loaded(splash(null)))
    }

    @Test
    fun appLinkSegmentsBecomeSubIds() {
        // The host and path of target_url, camp then ad7, are appended to the remote link as
        // subId1 and subId2.
        val appLink = Bundle().apply { putString("target_url", "biggins://camp/ad7") }
        val intent = Intent(app, MainActivity::class.java).putExtra("al_applink_data", appLink)
        assertEquals("https://example.com/offer?subId1=camp&subId2=ad7", loaded(splash("https://example.com/offer", intent)))
    }

    @Test
    fun linkTapOpensWebViewActivityWithTheLink() {
        val activity = splash("https://example.com/offer")
        val webView = activity.findViewById<WebView>(R.id.webActivity)
        // Calling the client directly simulates a link tap; true means the WebView doesn't load
        // the tapped URL itself, and the slide and the bgmain cover are hidden instead.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "https://example.com/next"))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.slide).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bgmain).visibility)

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, next.component!!.className)
        // The started activity gets the remote link, not the tapped URL.
        assertEquals("https://example.com/offer", next.getStringExtra("link"))
        val web = Robolectric.buildActivity(WebViewActivity::class.java, next).setup().get()
        // WebViewActivity sets its WebView as the whole content view, so it is the first child of
        // android.R.id.content.
        val shown = web.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals("https://example.com/offer", shadowOf(shown).lastLoadedUrl)
    }

    @Test
    fun slideOpensModelActivityWithOneMainFragmentInLandscape() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val slide = activity.findViewById<SlideToActView>(R.id.slide)
        assertTrue(slide.isReversed)
        // Calling the listener directly replaces dragging the slider to its end.
        slide.onSlideCompleteListener!!.onSlideComplete(slide)

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ModelActivity::class.java.name, next.component!!.className)
        // NEW_TASK with CLEAR_TASK clears the splash's task, so back from the game doesn't return
        // to MainActivity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next.flags)
        val game = Robolectric.buildActivity(ModelActivity::class.java, next).setup()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.get().requestedOrientation)
        // recreate() rebuilds the activity as a configuration change would; exactly one fragment
        // afterwards means the restored MainFragment isn't joined by a second copy.
        game.recreate()
        val fragments = game.get().supportFragmentManager.fragments
        assertEquals(1, fragments.size)
        assertTrue(fragments[0] is MainFragment)
    }

    private fun game(): FragmentActivity = Robolectric.buildActivity(ModelActivity::class.java).setup().get()

    private fun FragmentActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun prefs() = app.getSharedPreferences("balance", Context.MODE_PRIVATE)

    @Test
    fun balanceIsReadFromPrefsAndSavedAfterASpin() {
        // Robolectric gives each test fresh preferences, so with no saved count the balance starts
        // at 30000.
        assertEquals("30000", game().text(R.id.balance))

        // commit() writes at once, so the activity built next reads 1234.
        prefs().edit().putInt("count", 1234).commit()
        val controller = Robolectric.buildActivity(ModelActivity::class.java).setup()
        val game = controller.get()
        assertEquals("1234", game.text(R.id.balance))
        // One spin at the default bet of 10 saves 1234 − 10 = 1224 at once, before the reels stop.
        game.findViewById<View>(R.id.spin).performClick()
        assertEquals(1224, prefs().getInt("count", 0))
        // Destroying the activity and idling 2.2 s lets the spin's pending callbacks run before
        // the test ends.
        controller.pause().stop().destroy()
        idle(2200)
    }

    /**
     * The cast is unchecked; it holds as long as the adapter's list is an ArrayList of Items.
     */
    @Suppress("UNCHECKED_CAST")
    private fun reel(game: FragmentActivity, id: Int) = (game.findViewById<RecyclerView>(id).adapter as ScrollAdapter).list as ArrayList<Items>

    @Test
    fun spinTakesTheBetLocksAndShowsOnlyWins() {
        val game = game()
        val spin = game.findViewById<ImageView>(R.id.spin)
        val winning = game.findViewById<TextView>(R.id.winning)
        var balance = 30000
        var wins = 0
        var losses = 0
        // Runs until at least one win and one loss have been seen; 400 rounds without both fails
        // the final assertion.
        for (round in 1..400) {
            if (wins > 0 && losses > 0) break
            val before = reel(game, R.id.recyclerFirst)
            spin.performClick()
            // max_bet is pressed mid-spin, yet the charge is still 10, so the spin costs the bet
            // in force at the spin click.
            game.findViewById<View>(R.id.max_bet).performClick()
            idle()
            balance -= 10
            assertEquals(balance.toString(), game.text(R.id.balance))
            assertFalse(spin.isClickable)
            assertEquals(R.drawable.stop_button, shadowOf(spin.drawable).createdFromResId)
            assertTrue(before !== reel(game, R.id.recyclerFirst))
            val reels = listOf(R.id.recyclerFirst, R.id.recyclerSecond, R.id.recyclerThird, R.id.recyclerFourth, R.id.recyclerFifth)
                .map { reel(game, it) }
            assertEquals(100, reels[0].size)
            // Recomputes the payout from the reels now shown with bet 10; a win must read 10 × 23
            // = 230, the rule RulesTest checks.
            val won = SpinModel(reels[0], reels[1], reels[2], reels[3], reels[4], 10).winning()
            idle(2000)
            if (won > 0) wins++ else losses++
            assertEquals(if (won > 0) View.VISIBLE else View.GONE, winning.visibility)
            if (won > 0) assertEquals("230", winning.text.toString())
            balance += won
            assertEquals(balance, prefs().getInt("count", 0))
            // The ladder has six steps and stops at 10, so five clicks down bring the bet back to
            // 10 wherever max_bet left it.
            repeat(5) { game.findViewById<Button>(R.id.buttondown).performClick() }
            idle(200)
            assertTrue(spin.isClickable)
            assertEquals(R.drawable.spin_button, shadowOf(spin.drawable).createdFromResId)
        }
        assertTrue(wins > 0 && losses > 0)
    }

    @Test
    fun betLadderStopsAtItsEndsAndMaxBetJumpsToTheTop() {
        val game = game()
        // Each pair is the bet shown in betcount and its step number shown in betLeft.
        val ladder = listOf("10" to "1", "50" to "2", "100" to "3", "500" to "4", "1000" to "5", "2000" to "6")
        // Five clicks climb to 2000, and the repeated last pair checks that a sixth click stays at
        // 2000; the pass down likewise stops at 10.
        for (step in ladder.drop(1) + ladder.last()) {
            game.findViewById<Button>(R.id.buttonup).performClick()
            assertEquals(step, game.text(R.id.betcount) to game.text(R.id.betLeft))
        }
        for (step in ladder.reversed().drop(1) + ladder.first()) {
            game.findViewById<Button>(R.id.buttondown).performClick()
            assertEquals(step, game.text(R.id.betcount) to game.text(R.id.betLeft))
        }
        // From the bottom, max_bet jumps straight to the top step.
        game.findViewById<View>(R.id.max_bet).performClick()
        assertEquals("2000" to "6", game.text(R.id.betcount) to game.text(R.id.betLeft))
    }

    @Test
    fun autospinRepeatsUntilSwitchedOffOrPaused() {
        val controller = Robolectric.buildActivity(ModelActivity::class.java).setup()
        val game = controller.get()
        val auto = game.findViewById<Switch>(R.id.autoButton)
        val spin = game.findViewById<ImageView>(R.id.spin)
        val autoImage = game.findViewById<ImageView>(R.id.autoimg)
        // Switching on disables the spin button, shows the stop drawable, and starts spinning at
        // once.
        auto.isChecked = true
        assertFalse(spin.isEnabled)
        assertEquals(R.drawable.stop_autospin_button, shadowOf(autoImage.drawable).createdFromResId)
        // The first reel changes once right away and again after 2.2 s, so the spins repeat.
        for (wait in listOf(0L, 2200L)) {
            val shown = reel(game, R.id.recyclerFirst)
            idle(wait)
            assertTrue(shown !== reel(game, R.id.recyclerFirst))
        }

        // Switching off re-enables spin but locks the switch until the running spin ends; after
        // 2.2 s it is clickable again and no new spin has started.
        auto.isChecked = false
        idle()
        assertTrue(spin.isEnabled)
        assertEquals(R.drawable.autospin_button, shadowOf(autoImage.drawable).createdFromResId)
        assertFalse(auto.isClickable)
        val stopped = reel(game, R.id.recyclerFirst)
        idle(2200)
        assertTrue(auto.isClickable)
        assertTrue(stopped === reel(game, R.id.recyclerFirst))

        auto.isChecked = true
        idle()
        // Pausing ends autospin: spin is enabled again and the reel stays the same through 5 s.
        controller.pause()
        assertTrue(spin.isEnabled)
        val paused = reel(game, R.id.recyclerFirst)
        idle(5000)
        assertTrue(paused === reel(game, R.id.recyclerFirst))
        auto.isChecked = false
        controller.stop().destroy()
        idle(1500)
    }

    @Test
    fun infoPageOpensOverTheSlotsAndBackReturns() {
        val game = game()
        // The info page goes into R.id.slots_fragment, which holds no fragment before it opens or
        // after back pops it.
        game.findViewById<View>(R.id.info).performClick()
        idle()
        val info = game.supportFragmentManager.findFragmentById(R.id.slots_fragment)!!
        assertTrue(info is WebViewFragment)
        assertEquals("file:///android_asset/info.html", shadowOf(info.view as WebView).lastLoadedUrl)
        game.onBackPressed()
        idle()
        assertNull(game.supportFragmentManager.findFragmentById(R.id.slots_fragment))
    }
}
