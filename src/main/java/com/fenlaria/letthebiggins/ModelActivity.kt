/*
 * Hosts MainFragment in the fragment container of activity_home, with the action bar hidden.
 */
package com.fenlaria.letthebiggins

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

class ModelActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        supportActionBar?.hide()
        InitMainObject.hideBar(this, findViewById<ConstraintLayout>(R.id.homeactivity))


        // After recreation the fragment manager restores the existing fragment, so replacing it
        // again would add a second one.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment, MainFragment.newInstance())
                .commit()
        }
    }
}
