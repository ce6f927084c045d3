/*
 * Lets the user pick a match category for a dashboard item already passed in the intent, then
 * opens DashboardDetailActivity with that item tagged by a category code. The activity itself is
 * the single click listener for the four category views and the floating button. onClick routes
 * each click by view id.
 */
package com.dravato.sunshine.sunshinecricketclub.activity

import android.os.Bundle
import android.os.Parcelable
import android.support.design.widget.FloatingActionButton
import android.view.View
import android.widget.TextView

import com.dravato.sunshine.sunshinecricketclub.R
import com.dravato.sunshine.sunshinecricketclub.model.DashboardModel

class MatchCategoryActivity : SunshineBuilderActivity(), View.OnClickListener {
    override fun getLayoutView(): Int = R.layout.match_category_activity

    override fun initialize(savedInstanceState: Bundle?) {
        val floatButton:FloatingActionButton = findViewById(R.id.category_view_float_button)
        floatButton.setOnClickListener(this@MatchCategoryActivity)
        val  semiFinal:TextView = findViewById(R.id.category_semi)
        semiFinal.setOnClickListener(this@MatchCategoryActivity)
        val  quarterFinal:TextView = findViewById(R.id.category_quater)
        quarterFinal.setOnClickListener(this@MatchCategoryActivity)
        val  finals:TextView = findViewById(R.id.category_final)
        finals.setOnClickListener(this@MatchCategoryActivity)
        val  league:TextView = findViewById(R.id.category_league)
        league.setOnClickListener(this@MatchCategoryActivity)
    }

    /**
     * Each category view maps to a fixed code string. Any other id, including the floating button,
     * goes back.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.category_semi-> {
                startMatchDetailActivity("2")
                return
            }
            R.id.category_final-> {
                startMatchDetailActivity("3")
                return
            }
            R.id.category_league-> {
                startMatchDetailActivity("4")
                return
            }
            R.id.category_quater-> {
                startMatchDetailActivity("1")
                return
            }
            else ->  onBackPressed()

        }
    }

    private fun startMatchDetailActivity(category: String) {
        // Expects the starting intent to carry a bundle named "bundle" holding a DashboardModel
        // under DETAIL_ACTIVITY_PARCELABLE.
        val bundle = this@MatchCategoryActivity.intent.getBundleExtra("bundle")
        val model = bundle.getParcelable<Parcelable>("DETAIL_ACTIVITY_PARCELABLE") as DashboardModel
        val inner_bundle = Bundle()
        // The category is set on the unpacked model, which is then packed into a new bundle under
        // the same key for the detail screen.
        model.category = category
        inner_bundle.putParcelable("DETAIL_ACTIVITY_PARCELABLE", model)
        startActivity(DashboardDetailActivity::class.java, inner_bundle, "DETAIL_ACTIVITY_PARCELABLE")
    }
}
