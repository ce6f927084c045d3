package com.dravato.sunshine.sunshinecricketclub.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dravato.sunshine.sunshinecricketclub.R
import com.dravato.sunshine.sunshinecricketclub.activity.DashboardDetailActivity
import com.dravato.sunshine.sunshinecricketclub.activity.ImageViewActivity
import com.dravato.sunshine.sunshinecricketclub.activity.MatchCategoryActivity
import com.dravato.sunshine.sunshinecricketclub.activity.SponsorActivity
import com.dravato.sunshine.sunshinecricketclub.activity.SunshineBuilderActivity
import com.dravato.sunshine.sunshinecricketclub.adapter.SimpleAdapter
import com.dravato.sunshine.sunshinecricketclub.model.DashboardModel
import com.dravato.sunshine.sunshinecricketclub.utils.Utility
import org.json.JSONArray
import org.json.JSONException

/** The events of events.php; each opens its screen with the event in the "bundle" extra. */
class DashboardFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val eventList = try {
            val events = JSONArray(arguments!!.getString(RESPONSE))
            (0 until events.length()).map { events.getJSONObject(it) }.map {
                DashboardModel(it.getString("id"), it.getString("title"), it.getString("event_name"), it.getString("category"))
            }
        } catch (e: JSONException) {
            Utility.showSnackBar(container!!, getString(R.string.internet_connection), activity!!)
            emptyList<DashboardModel>()
        }
        val recyclerView = RecyclerView(inflater.context)
        recyclerView.layoutManager = LinearLayoutManager(inflater.context)
        recyclerView.adapter = object : SimpleAdapter<DashboardModel>(eventList, R.layout.item_text) {
            override fun bind(view: View, item: DashboardModel, position: Int) {
                (view as TextView).text = "${item.title}\n${item.eventName}"
                view.setOnClickListener { openEvent(item) }
            }
        }
        return recyclerView
    }

    private fun openEvent(model: DashboardModel) {
        val screen = when (model.title) {
            "SunShine Team" -> DashboardDetailActivity::class.java
            "Match Schedule" -> MatchCategoryActivity::class.java
            "Gallery" -> ImageViewActivity::class.java
            else -> SponsorActivity::class.java
        }
        val bundle = Bundle()
        bundle.putParcelable("DETAIL_ACTIVITY_PARCELABLE", model)
        (activity as SunshineBuilderActivity).startActivity(screen, bundle, "DETAIL_ACTIVITY_PARCELABLE")
    }

    companion object {
        private const val RESPONSE = "response"

        fun newInstance(response: String) = DashboardFragment().apply {
            arguments = Bundle().apply { putString(RESPONSE, response) }
        }
    }
}
