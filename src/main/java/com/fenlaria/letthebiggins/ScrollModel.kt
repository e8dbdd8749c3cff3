/*
 * Builds a random reel strip of Items, each showing one of eleven drawables and carrying a code
 * from 0 to 10 that matches its when branch.
 */
package com.fenlaria.letthebiggins

class ScrollModel(){

    fun rand( ) : ArrayList<Items>{

        var i = 1
        val candidates = ArrayList<Items>()

        // i is raised before the check, so the body runs for i = 2 through 101, which is exactly
        // 100 passes.
        do{
            i++
            val num = (0..10).random()
            // The range 0..10 includes both ends and each value has a branch, so every pass adds
            // exactly one item.
            when (num){

                0 -> {candidates.add(Items(R.drawable.bow, 0))}
                1 -> {candidates.add(Items(R.drawable.cerberus, 1))}
                2 -> {candidates.add(Items(R.drawable.cudgel, 2))}
                3 -> {candidates.add(Items(R.drawable.eagle, 3))}
                4 -> {candidates.add(Items(R.drawable.gold, 4))}
                5 -> {candidates.add(Items(R.drawable.hair, 5))}
                6 -> {candidates.add(Items(R.drawable.hercules, 6))}
                7 -> {candidates.add(Items(R.drawable.hydra, 7))}
                8 -> {candidates.add(Items(R.drawable.lion, 8))}
                9 -> {candidates.add(Items(R.drawable.medusa, 9))}
                10 -> {candidates.add(Items(R.drawable.morning_star, 10))}
            }
        }while (i <= 100)
        return candidates
    }
}
