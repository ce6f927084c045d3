package com.dravato.sunshine.sunshinecricketclub.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.dravato.sunshine.sunshinecricketclub.R
import com.dravato.sunshine.sunshinecricketclub.interfaces.ImageActivityItemClickListener

class ImageViewActivityRecyclerViewAdapter(imageList: List<String>, private val listener: ImageActivityItemClickListener)
    : SimpleAdapter<String>(imageList, R.layout.item_image) {

    override fun bind(view: View, item: String, position: Int) {
        Glide.with(view).load(item).into(view as ImageView)
        view.setOnClickListener { listener.onImageActivityItemClicked(position) }
    }
}
