/*
 * Shows the splash screen, then after a three-second pause on a background thread subscribes the
 * device to a messaging topic and opens MainActivity as a new task before finishing itself; the
 * pause starts from initialize, which the base class onCreate calls after setting the layout.
 */
package com.dravato.sunshine.sunshinecricketclub.activity

import android.os.Bundle

import com.dravato.sunshine.sunshinecricketclub.R
import com.google.firebase.messaging.FirebaseMessaging

class SSSplashActivity : SunshineBuilderActivity() {
    private val SLEEP_TIME: Long = 3000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ss_splash)
    }

    override fun getLayoutView(): Int {
        return R.layout.ss_splash
    }

    override fun initialize(savedInstanceState: Bundle?) {
        delayTimeForSplash()
    }

    private fun delayTimeForSplash() {
        val thread = Thread {
            try {
                Thread.sleep(SLEEP_TIME)
            } catch (ex: Exception) {
            } finally {
                FirebaseMessaging.getInstance().subscribeToTopic("sunshineCricketClub");
                startActivity(MainActivity::class.java, true)
                finish()
            }
        }
        thread.start()
    }
}
