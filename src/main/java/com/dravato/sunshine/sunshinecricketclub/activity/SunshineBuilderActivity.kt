/*
 * Base for the app's screens: onCreate plays the right-to-left slide, sets the subclass layout and
 * then calls the subclass initialize, and shared helpers start other screens and finish on back.
 */
package com.dravato.sunshine.sunshinecricketclub.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.dravato.sunshine.sunshinecricketclub.utils.Utility

abstract class SunshineBuilderActivity : AppCompatActivity() {
    protected abstract fun getLayoutView(): Int
    protected abstract fun initialize(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.slideActivityRightToLeft(this)
        setContentView(getLayoutView())
        initialize(savedInstanceState)
    }

    fun startActivity(clazz: Class<out Activity>, isNewTask: Boolean) {
        val intent = Intent(this, clazz)
        if (isNewTask) {
            // With isNewTask true, the clear-top and new-task flags are added; with false the
            // intent is started without flags.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
    }

    fun startActivity(clazz: Class<out Activity>, extra: Bundle, parcelName: String) {
        val intent = Intent(this, clazz)
        // The extras bundle travels under the fixed key "bundle", so the receiving screen must
        // read that key.
        intent.putExtra("bundle", extra)
        startActivity(intent)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        Utility.slideActivityLeftToRight(this)
        finish()
    }


}
