// Plain stand-in for the push service client (com.google.firebase.messaging), which needs Google Play
// services and a Firebase project that this host lacks: a subscription is logged, no message ever arrives.
package com.google.firebase.messaging

import android.util.Log

class FirebaseMessaging private constructor() {
    fun subscribeToTopic(topic: String) {
        Log.i("FirebaseMessaging", "subscribed to topic $topic")
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}
