package com.dravato.sunshine.sunshinecricketclub.interfaces

import com.dravato.sunshine.sunshinecricketclub.model.MatchModel

interface DashboardDetailItemClickListener {
    fun onDashboardDetailItemClicked(model: MatchModel)
}
