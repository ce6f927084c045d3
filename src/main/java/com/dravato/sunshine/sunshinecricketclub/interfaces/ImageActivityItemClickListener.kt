package com.dravato.sunshine.sunshinecricketclub.interfaces

interface ImageActivityItemClickListener {
    fun onImageActivityItemClicked(position: Int)
}
