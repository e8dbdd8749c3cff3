/*
 * Runs a five-reel slot screen. Each spin fills five RecyclerView reels with fresh lists from
 * ScrollModel, scrolls them, takes the stake from the balance and, 2000 ms later, asks SpinModel
 * for the win on those same lists. The balance lives in the money field. It is read from the
 * "balance" preferences under "count" when the view is made, and written back after the stake and
 * again after a win. The stake is the number the betcount text shows, which the up, down and max
 * buttons move along a fixed ladder. Each spin locks the spin control for 2200 ms, and autospin
 * reposts playGame on the main looper at that same interval until the switch is turned off or the
 * fragment pauses.
 */
package com.fenlaria.letthebiggins

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MainFragment : Fragment() {

    /**
     * One adapter per reel is kept for the fragment's life; setRefreshRecycler only swaps each
     * adapter's list, so the same instance stays bound to its RecyclerView.
     */
    @SuppressLint("SetTextI18n")
    private var scrollAdapterFirst: ScrollAdapter = ScrollAdapter(listOf())
    private var scrollAdapterSecond: ScrollAdapter = ScrollAdapter(listOf())
    private var scrollAdapterThird: ScrollAdapter = ScrollAdapter(listOf())
    private var scrollAdapterFourth: ScrollAdapter = ScrollAdapter(listOf())
    private var scrollAdapterFifth: ScrollAdapter = ScrollAdapter(listOf())

    /**
     * Bound to the main looper so autospinTask, and the playGame it calls, run on the UI thread
     * where views may be touched.
     */
    var mainHandler = Handler(Looper.getMainLooper())
    /**
     * Balance in memory; 30000 is also the default read when nothing is saved under "count".
     */
    var money = 30000

    @SuppressLint("SetTextI18n", "CutPasteId", "SourceLockedOrientationActivity")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The balance is loaded here, before onViewCreated, which is what displays it.
        activity?.requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        // Keeps this fragment instance, and with it money and the adapters, across configuration
        // changes.
        retainInstance = true
        val prefs: SharedPreferences =
            requireActivity().getSharedPreferences("balance", Context.MODE_PRIVATE)
        money = prefs.getInt("count", 30000)

        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.balance).text = money.toString()


        // Fills every reel once so none is empty before the first spin; these lists are never
        // scored.
        setRefreshRecycler(
            requireView().findViewById(R.id.recyclerFirst),
            scrollAdapterFirst,
            ScrollModel().rand()
        )
        setRefreshRecycler(
            requireView().findViewById(R.id.recyclerSecond),
            scrollAdapterSecond,
            ScrollModel().rand()
        )
        setRefreshRecycler(
            requireView().findViewById(R.id.recyclerThird),
            scrollAdapterThird,
            ScrollModel().rand()
        )
        setRefreshRecycler(
            requireView().findViewById(R.id.recyclerFourth),
            scrollAdapterFourth,
            ScrollModel().rand()
        )
        setRefreshRecycler(
            requireView().findViewById(R.id.recyclerFifth),
            scrollAdapterFifth,
            ScrollModel().rand()
        )

        requireView().findViewById<ImageView>(R.id.spin).setOnClickListener {
            playGame()
        }
        // Opens WebViewFragment in the slots_fragment container and adds the transaction to the
        // back stack, so Back returns to this screen.
        requireView().findViewById<ImageView>(R.id.info).setOnClickListener {
            activity?.supportFragmentManager?.beginTransaction()
                ?.replace(R.id.slots_fragment, WebViewFragment())
                ?.addToBackStack(null)
                ?.commit()
        }
        requireView().findViewById<Button>(R.id.buttonup).setOnClickListener {
            betModelUp()
        }
        requireView().findViewById<Button>(R.id.buttondown).setOnClickListener {
            betModelDown()
        }
        // Jumps straight to the top rung of the ladder that betModelUp climbs, bet 2000 at level
        // 6.
        requireView().findViewById<ImageView>(R.id.max_bet).setOnClickListener {
            requireView().findViewById<TextView>(R.id.betcount).text = "2000"
            requireView().findViewById<TextView>(R.id.betLeft).text = "6"
        }

        // Reads isChecked from the switch itself rather than from the listener's arguments.
        // Turning it on starts autospin at once and disables the spin image; turning it off stops
        // further spins and re-enables it.
        requireView().findViewById<Switch>(R.id.autoButton).setOnCheckedChangeListener { _, _ ->
            if (requireView().findViewById<Switch>(R.id.autoButton).isChecked) {
                mainHandler.post(autospinTask)
                requireView().findViewById<ImageView>(R.id.autoimg)
                    .setImageResource(R.drawable.stop_autospin_button)
                requireView().findViewById<ImageView>(R.id.spin).isEnabled = false
            } else {
                // Removing the callback stops the next repost, but a round that has already
                // started still runs its timers to the end.
                mainHandler.removeCallbacks(autospinTask)
                requireView().findViewById<ImageView>(R.id.spin).isEnabled = true
                requireView().findViewById<ImageView>(R.id.autoimg)
                    .setImageResource(R.drawable.autospin_button)
                // Keeps the switch unclickable for 1500 ms, with onTick running at the start and
                // onFinish restoring it, so autospin can't be turned back on right away.
                val mTimer: CountDownTimer = object : CountDownTimer(1500, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        view?.findViewById<Switch>(R.id.autoButton)?.isClickable = false
                    }

                    override fun onFinish() {
                        view?.findViewById<Switch>(R.id.autoButton)?.isClickable = true
                    }
                }
                mTimer.start()
            }
        }
    }

    /**
     * Plays a round, then reposts itself 2200 ms later, the same length as the countdown lockout,
     * so each autospin starts as the previous lockout ends; only removeCallbacks breaks the chain.
     */
    private val autospinTask: Runnable = object : Runnable {
        override fun run() {
            playGame()
            mainHandler.postDelayed(this, 2200)
        }
    }

    /**
     * Moves the bet one rung up the ladder 10, 50, 100, 500, 1000, 2000 and sets betLeft to that
     * rung's level, 1 to 6; for example 100 becomes 500 with level 4. At 2000, or at any value not
     * on the ladder, the bet becomes 2000 and betLeft keeps its old text. The betcount text must
     * parse as an Int, or toInt throws.
     */
    @SuppressLint("SetTextI18n")
    private fun betModelUp() {
        if (requireView().findViewById<TextView>(R.id.betcount).text.toString().toInt() == 10) {
            requireView().findViewById<TextView>(R.id.betcount).text = "50"
            requireView().findViewById<TextView>(R.id.betLeft).text = "2"
        } else if (requireView().findViewById<TextView>(R.id.betcount).text.toString()
                .toInt() == 50
        ) {
            requireView().findViewById<TextView>(R.id.betcount).text = "100"
            requireView().findViewById<TextView>(R.id.betLeft).text = "3"
        } else if (requireView().findViewById<TextView>(R.id.betcount).text.toString()
                .toInt() == 100
        ) {
            requireView().findViewById<TextView>(R.id.betcount).text = "500"
            requireView().findViewById<TextView>(R.id.betLeft).text = "4"
        } else if (requireView().findViewById<TextView>(R.id.betcount).text.toString()
                .toInt() == 500
        ) {
            requireView().findViewById<TextView>(R.id.betcount).text = "1000"
            requireView().findViewById<TextView>(R.id.betLeft).text = "5"
        } else if (requireView().findViewById<TextView>(R.id.betcount).text.toString()
                .toInt() == 1000
        ) {
            requireView().findViewById<TextView>(R.id.betcount).text = "2000"
            requireView().findViewById<TextView>(R.id.betLeft).text = "6"
        } else {
            requireView().findViewById<TextView>(R.id.betcount).text = "2000"
        }

    }


    /**
     * Walks the same ladder downward: 500 becomes 100 with level 3. At 10, or at any value off the
     * ladder, the bet becomes 10 and betLeft is left unchanged.
     */
    @SuppressLint("SetTextI18n")
    private fun betModelDown() {
        if (requireView().findViewById<TextView>(R.id.betcount).text.toString().toInt() == 2000) {
            requireView().findViewById<TextView>(R.id.betcount).text = "1000"
            requireView().findViewById<TextView>(R.id.betLeft).text = "5"
        } else if (requireView().findViewById<TextView>(R.id.betcount).text.toString()
                .toInt() == 1000
        ) {
            requireView().findViewById<TextView>(R.id.betcount).text = "500"
            requireView().findViewById<TextView>(R.id.betLeft).text = "4"
        } else if (requireView().findViewById<TextView>(R.id.betcount).text.toString()
                .toInt() == 500
        ) {
            requireView().findViewById<TextView>(R.id.betcount).text = "100"
            requireView().findViewById<TextView>(R.id.betLeft).text = "3"
        } else if (requireView().findViewById<TextView>(R.id.betcount).text.toString()
                .toInt() == 100
        ) {
            requireView().findViewById<TextView>(R.id.betcount).text = "50"
            requireView().findViewById<TextView>(R.id.betLeft).text = "2"
        } else if (requireView().findViewById<TextView>(R.id.betcount).text.toString()
                .toInt() == 50
        ) {
            requireView().findViewById<TextView>(R.id.betcount).text = "10"
            requireView().findViewById<TextView>(R.id.betLeft).text = "1"
        } else {
            requireView().findViewById<TextView>(R.id.betcount).text = "10"
        }

    }

    /**
     * Stops the autospin chain and restores the manual spin image and autospin icon whenever the
     * fragment leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        mainHandler.removeCallbacks(autospinTask)
        requireView().findViewById<ImageView>(R.id.spin).isEnabled = true
        requireView().findViewById<ImageView>(R.id.autoimg)
            .setImageResource(R.drawable.autospin_button)
    }

    /**
     * Setting the adapter and a new LinearLayoutManager on every call lays the reel out again from
     * its first item. The list is then replaced and the whole adapter redrawn.
     */
    private fun setRefreshRecycler(
        recyclerView: RecyclerView,
        adapter: ScrollAdapter,
        array: ArrayList<Items>,
    ) {
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        adapter.list = array
        adapter.notifyDataSetChanged()
    }

    companion object {
        fun newInstance() = MainFragment()
    }

    /**
     * Smooth-scrolls all five reels to fixed positions, each later reel to a higher index.
     * playGame calls this right after binding the new lists, so the positions index into those
     * lists.
     */
    private fun scroll() {
        requireView().findViewById<RecyclerView>(R.id.recyclerFirst).smoothScrollToPosition(35)
        requireView().findViewById<RecyclerView>(R.id.recyclerSecond).smoothScrollToPosition(50)
        requireView().findViewById<RecyclerView>(R.id.recyclerThird).smoothScrollToPosition(65)
        requireView().findViewById<RecyclerView>(R.id.recyclerFourth).smoothScrollToPosition(80)
        requireView().findViewById<RecyclerView>(R.id.recyclerFifth).smoothScrollToPosition(94)
    }


    /**
     * Subtracts the bet shown in betcount from money and shows the new balance; for example 30000
     * with a bet of 500 leaves 29500. Nothing is saved here; playGame saves the balance
     * afterwards.
     */
    @SuppressLint("SetTextI18n")
    private fun takeBet() {
        money -= requireView().findViewById<TextView>(R.id.betcount).text.toString().toInt()
        requireView().findViewById<TextView>(R.id.balance).text = money.toString()
    }

    @SuppressLint("SetTextI18n", "SourceLockedOrientationActivity")
    private fun playGame() {
        // The lists are held in locals so the result timer scores exactly the lists the reels
        // display.
        val list1 = ScrollModel().rand()
        val list2 = ScrollModel().rand()
        val list3 = ScrollModel().rand()
        val list4 = ScrollModel().rand()
        val list5 = ScrollModel().rand()
        setRefreshRecycler(
            requireView().findViewById(R.id.recyclerFirst),
            scrollAdapterFirst,
            list1
        )
        setRefreshRecycler(
            requireView().findViewById(R.id.recyclerSecond),
            scrollAdapterSecond,
            list2
        )
        setRefreshRecycler(
            requireView().findViewById(R.id.recyclerThird),
            scrollAdapterThird,
            list3
        )
        setRefreshRecycler(
            requireView().findViewById(R.id.recyclerFourth),
            scrollAdapterFourth,
            list4
        )
        setRefreshRecycler(
            requireView().findViewById(R.id.recyclerFifth),
            scrollAdapterFifth,
            list5
        )

        scroll()


        // Hides the previous win before the new round; onFinish shows the field again only if this
        // round wins.
        requireView().findViewById<TextView>(R.id.winning).visibility = View.GONE
        takeBet()


        // The result is settled 2000 ms after the spin starts, when the reels are expected to have
        // stopped, at the bet that was staked.
        val bet = requireView().findViewById<TextView>(R.id.betcount).text.toString().toInt()
        val sh = requireActivity().getSharedPreferences("balance", Context.MODE_PRIVATE)
        // Only onFinish matters here, since onTick does nothing. At 2000 ms it fires before the
        // 2200 ms countdown ends, so the win appears while spin is still locked.
        val mTimer: CountDownTimer = object : CountDownTimer(2000, 500) {
            override fun onTick(millisUntilFinished: Long) {
            }


            override fun onFinish() {
                val result: SpinModel = SpinModel(
                    list1, list2, list3, list4, list5,
                    bet
                )
                // A win is added only here, after the timer ends, and saved at once.
                money += result.winning()
                sh.edit().putInt("count", money).apply()
                // The view? calls cover a timer that fires after the view is gone; money and the
                // saved value are still updated in that case.
                view?.findViewById<TextView>(R.id.balance)?.text = money.toString()
                if (result.winning() != 0) {
                    view?.findViewById<TextView>(R.id.winning)?.text =
                        result.winning().toString()
                    view?.findViewById<TextView>(R.id.winning)?.visibility =
                        View.VISIBLE
                }
            }
        }
        mTimer.start()
        // Starts the 2200 ms lockout on the spin image and the bet text.
        countdown()

        // This runs right after the timers start, so the saved balance has the stake taken off. A
        // win is saved when the result timer ends.
        val ed = sh.edit()
        ed.putInt("count", money)
        ed.apply()

    }

    /**
     * onTick fires at the start and about once a second after that, making spin and betcount
     * unclickable and showing the stop image. onFinish at 2200 ms undoes all three.
     */
    private fun countdown() {
        val mTimer: CountDownTimer = object : CountDownTimer(2200, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                view?.findViewById<ImageView>(R.id.spin)?.isClickable = false
                view?.findViewById<TextView>(R.id.betcount)?.isClickable = false
                view?.findViewById<ImageView>(R.id.spin)
                    ?.setImageResource(R.drawable.stop_button)
            }

            override fun onFinish() {
                view?.findViewById<ImageView>(R.id.spin)?.isClickable = true
                view?.findViewById<TextView>(R.id.betcount)?.isClickable = true
                view?.findViewById<ImageView>(R.id.spin)
                    ?.setImageResource(R.drawable.spin_button)
            }
        }
        mTimer.start()
    }


}
