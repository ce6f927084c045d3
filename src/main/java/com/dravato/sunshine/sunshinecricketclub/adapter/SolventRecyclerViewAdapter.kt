package com.dravato.sunshine.sunshinecricketclub.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.dravato.sunshine.sunshinecricketclub.R

/** The sponsors' tiles of SponsorActivity's staggered grid. */
class SolventRecyclerViewAdapter(context: Context, sponsorList: List<String>) : SimpleAdapter<String>(sponsorList, R.layout.item_text) {

    override fun bind(view: View, item: String, position: Int) {
        (view as TextView).text = item
    }
}
