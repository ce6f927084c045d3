package com.dravato.sunshine.sunshinecricketclub.adapter

import android.view.View
import android.widget.TextView
import com.dravato.sunshine.sunshinecricketclub.R
import com.dravato.sunshine.sunshinecricketclub.interfaces.DashboardDetailItemClickListener
import com.dravato.sunshine.sunshinecricketclub.model.MatchModel

class DashboardDetailViewAdapter(matchList: List<MatchModel>, private val listener: DashboardDetailItemClickListener)
    : SimpleAdapter<MatchModel>(matchList, R.layout.item_text) {

    override fun bind(view: View, item: MatchModel, position: Int) {
        (view as TextView).text = "${item.teamFirst} Vs ${item.teamSecond}\n${item.result}"
        view.setOnClickListener { listener.onDashboardDetailItemClicked(item) }
    }
}
