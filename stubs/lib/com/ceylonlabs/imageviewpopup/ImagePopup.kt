// Stand-in for the image popup library (com.ceylonlabs.imageviewpopup), which no registry here
// serves: shows one picture in a dialog, loaded by Glide, with only the members the app calls. No close icon is drawn.
package com.ceylonlabs.imageviewpopup

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide

class ImagePopup(private val context: Context) {
    var windowWidth = ViewGroup.LayoutParams.WRAP_CONTENT
    var windowHeight = ViewGroup.LayoutParams.WRAP_CONTENT
    var backgroundColor = Color.BLACK
    var isFullScreen = false
    var isHideCloseIcon = false
    var isImageOnClickClose = false
    private var imageUrl: String? = null

    fun initiatePopupWithPicasso(imageUrl: String) {
        this.imageUrl = imageUrl
    }

    fun viewPopup() {
        val dialog = Dialog(context, if (isFullScreen) android.R.style.Theme_Black_NoTitleBar_Fullscreen else 0)
        val image = ImageView(context)
        image.setBackgroundColor(backgroundColor)
        if (isImageOnClickClose) image.setOnClickListener { dialog.dismiss() }
        val match = ViewGroup.LayoutParams.MATCH_PARENT
        dialog.setContentView(image, if (isFullScreen) ViewGroup.LayoutParams(match, match) else ViewGroup.LayoutParams(windowWidth, windowHeight))
        Glide.with(context).load(imageUrl).into(image)
        dialog.show()
    }
}
