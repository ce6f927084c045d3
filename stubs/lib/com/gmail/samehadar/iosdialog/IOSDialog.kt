// Stand-in for the iOS-style progress dialog library (com.gmail.samehadar.iosdialog), which no
// registry here serves: a plain dialog with a spinner and the message, with only the members the app calls.
package com.gmail.samehadar.iosdialog

import android.app.Dialog
import android.content.Context
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

class IOSDialog private constructor(context: Context, message: String) : Dialog(context) {
    init {
        val content = LinearLayout(context)
        content.setPadding(48, 48, 48, 48)
        content.addView(ProgressBar(context))
        content.addView(TextView(context).apply { text = message })
        setContentView(content)
    }

    class Builder(private val context: Context) {
        private var message = ""

        fun setMessageContent(message: String) = apply { this.message = message }

        fun build() = IOSDialog(context, message)
    }
}
