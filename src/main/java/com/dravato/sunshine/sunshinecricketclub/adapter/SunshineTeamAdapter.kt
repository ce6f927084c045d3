package com.dravato.sunshine.sunshinecricketclub.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dravato.sunshine.sunshinecricketclub.R
import com.dravato.sunshine.sunshinecricketclub.model.SunshineTeamModel

class SunshineTeamAdapter(teamList: List<SunshineTeamModel>) : SimpleAdapter<SunshineTeamModel>(teamList, R.layout.item_team) {

    override fun bind(view: View, item: SunshineTeamModel, position: Int) {
        view.findViewById<TextView>(R.id.team_player_name).text = "${item.name}\n${item.playingStyle}"
        Glide.with(view).load(item.photoUrl).into(view.findViewById<ImageView>(R.id.team_player_photo))
    }
}
