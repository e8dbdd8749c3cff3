/*
 * Scores one spin over five reels of Items and pays bet times 23 when three neighbouring reels
 * show the same byte on any of three rows.
 */
package com.fenlaria.letthebiggins

class SpinModel( private val arrayFirst : ArrayList<Items>,
                      private val arraySecond : ArrayList<Items>,
                      private val arrayThird : ArrayList<Items>,
                      private val arrayFourth : ArrayList<Items>,
                      private val arrayFifth : ArrayList<Items>,
                      private val bet: Int) {

    fun winning() : Int {

        var sum = 0

        // Each row reads a fixed index per reel: 23/28/33/38/42, then 24/29/34/39/43, then
        // 25/30/35/40/44. Reels 1–3, 2–4 and 3–5 are each checked for three equal values. The
        // reels need at least 26, 31, 36, 41 and 45 items.
        if (arrayFirst[23].byte == arraySecond[28].byte && arrayThird[33].byte == arraySecond[28].byte ||       // Проверка на выигрышные позиции
            arraySecond[28].byte == arrayThird[33].byte && arrayFourth[38].byte == arrayThird[33].byte ||
            arrayThird[33].byte == arrayFourth[38].byte && arrayFifth[42].byte == arrayFourth[38].byte ||

            arrayFirst[24].byte == arraySecond[29].byte && arrayThird[34].byte == arraySecond[29].byte ||
            arraySecond[29].byte == arrayThird[34].byte && arrayFourth[39].byte == arrayThird[34].byte ||
            arrayThird[34].byte == arrayFourth[39].byte && arrayFifth[43].byte == arrayFourth[39].byte ||

            arrayFirst[25].byte == arraySecond[30].byte && arrayThird[35].byte == arraySecond[30].byte ||
            arraySecond[30].byte == arrayThird[35].byte && arrayFourth[40].byte == arrayThird[35].byte ||
            arrayThird[35].byte == arrayFourth[40].byte && arrayFifth[44].byte == arrayFourth[40].byte){
            // The payout is added once, however many rows match. For example, bet 10 returns 230,
            // and no match returns 0.
            sum += bet * 23
        }
        return sum
    }
}
