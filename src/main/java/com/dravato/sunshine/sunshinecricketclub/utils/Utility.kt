package com.dravato.sunshine.sunshinecricketclub.utils

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.support.design.widget.Snackbar
import android.view.View
import com.dravato.sunshine.sunshinecricketclub.R
import com.gmail.samehadar.iosdialog.IOSDialog

object Utility {

    /** The progress dialog with [message]; the caller shows and hides it. */
    fun showProgressView(context: Context, message: String): IOSDialog =
            IOSDialog.Builder(context).setMessageContent(message).build()

    fun showSnackBar(view: View, message: String, activity: Activity) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show()
    }

    /** The new screen comes in from the right. */
    fun slideActivityRightToLeft(activity: Activity) {
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    /** The screen goes back out to the right. */
    fun slideActivityLeftToRight(activity: Activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
    }

    /** The file path behind a picked image: a file URI's own path, or the media store's DATA column; null when there is none. */
    fun getPath(context: Context, uri: Uri): String? {
        if ("file".equals(uri.scheme, true)) return uri.path
        var contentUri = uri
        var selection: String? = null
        var args: Array<String>? = null
        if (DocumentsContract.isDocumentUri(context, uri) && uri.authority == "com.android.providers.media.documents") {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            selection = MediaStore.Images.Media._ID + "=?"
            args = arrayOf(DocumentsContract.getDocumentId(uri).substringAfter(':'))
        }
        context.contentResolver.query(contentUri, arrayOf(MediaStore.Images.Media.DATA), selection, args, null)?.use {
            val column = it.getColumnIndex(MediaStore.Images.Media.DATA)
            if (column >= 0 && it.moveToFirst()) return it.getString(column)
        }
        return null
    }
}
