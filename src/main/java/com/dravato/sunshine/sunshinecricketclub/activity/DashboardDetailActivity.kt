/*
 * Shows one dashboard entry, which arrives in the "bundle" extra, as a list on a single
 * RecyclerView. The list is either the team roster in a two-column grid or the match schedule for
 * the entry's category in a vertical list. initialize picks the layout from the model's title and
 * starts one POST request through the shared queue. The response listener parses the JSON array
 * into models and attaches the matching adapter. Tapping a match shows a snackbar if the match has
 * not started, or else opens MatchDetailActivity. A dialog path posts an edited result for a match
 * id and shows the server's reply text.
 */
package com.dravato.sunshine.sunshinecricketclub.activity

import android.app.AlertDialog
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.design.widget.FloatingActionButton
import android.widget.TextView
import android.view.View
import android.widget.EditText
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyLog
import com.android.volley.toolbox.StringRequest
import com.dravato.sunshine.sunshinecricketclub.R
import com.dravato.sunshine.sunshinecricketclub.SunshineApp
import com.dravato.sunshine.sunshinecricketclub.adapter.DashboardDetailViewAdapter
import com.dravato.sunshine.sunshinecricketclub.adapter.SunshineTeamAdapter
import com.dravato.sunshine.sunshinecricketclub.interfaces.DashboardDetailItemClickListener
import com.dravato.sunshine.sunshinecricketclub.model.DashboardModel
import com.dravato.sunshine.sunshinecricketclub.model.MatchModel
import com.dravato.sunshine.sunshinecricketclub.model.SunshineTeamModel
import com.dravato.sunshine.sunshinecricketclub.utils.GridSpacingItemDecoration
import com.dravato.sunshine.sunshinecricketclub.utils.Utility
import org.json.JSONArray
import org.json.JSONException

class DashboardDetailActivity : SunshineBuilderActivity(), DashboardDetailItemClickListener {

    // grid view column count
    val numberOfColumns = 2

    private val TAG = DashboardDetailActivity::class.java.simpleName
    /**
     * Each view is looked up on first access, so that access must come after the content view has
     * been set; initialize is the first code here that reads them.
     */
    private val dashboard_detail_recycler_view by lazy { findViewById<RecyclerView>(R.id.dashboard_detail_recycler_view) }
    private val event_title_name by lazy { findViewById<TextView>(R.id.event_title_name) }
    private val detail_view_float_button by lazy { findViewById<FloatingActionButton>(R.id.detail_view_float_button) }

    override fun getLayoutView(): Int {

        return R.layout.activity_dashboard_detail
    }

    override fun initialize(savedInstanceState: Bundle?) {

        // Both managers are built up front, but only the one chosen by the title check is
        // attached.
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        val gridLayoutManager = GridLayoutManager(this, numberOfColumns)

        dashboard_detail_recycler_view.setHasFixedSize(true)

        // This throws if the intent has no "bundle" extra. A missing parcelable gives null
        // instead, which eventName and the title check accept.
        val model = intent.getBundleExtra("bundle").getParcelable<DashboardModel>("DETAIL_ACTIVITY_PARCELABLE")

        event_title_name.text = model?.eventName

        // Only the exact title "SunShine Team" selects the grid. Any other title goes to the
        // schedule branch, which needs a non-null model for its category.
        when (model?.title) {
            "SunShine Team" -> {
                val spacing: Int = 50

                val includeEdge: Boolean = true
                dashboard_detail_recycler_view.layoutManager = gridLayoutManager
                // The spacing decoration is added only in the grid branch, so schedule rows get no
                // extra gaps.
                dashboard_detail_recycler_view.addItemDecoration(GridSpacingItemDecoration(numberOfColumns, spacing, includeEdge))

                fetchTeamDetail()
            }
            else -> {
                dashboard_detail_recycler_view.layoutManager = linearLayoutManager

                fetchMatchSchedule(model!!.category)

            }
        }

        detail_view_float_button.setOnClickListener(View.OnClickListener {
            onBackPressed()
        })
    }

    private fun fetchTeamDetail() {
        // The dialog is dismissed in both the success and error listeners, so it closes either
        // way.
        val progressView = Utility.showProgressView(this,"Meet SunShine Team...")
        progressView.show()

        val requestName = "sunshineTeamRequest"
        // The body is sent as form fields from getParams. Caching is turned off below, so each
        // opening of the screen asks the server again.
        val sunshineTeamRequest = object : StringRequest(Request.Method.POST, "http://cricket-club.example/sunshine/api/sunshine_team.php",
                Response.Listener<String> { response ->
                    progressView.dismiss()
                    try {
                        // A malformed body or a missing key throws JSONException, which gets the
                        // same connection snackbar as a network failure.
                        initializeTeamAdapter(response)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        Utility.showSnackBar(findViewById<View>(R.id.dashboard_detail_main_layout),getString(R.string.internet_connection), this@DashboardDetailActivity)
                    }

                }, Response.ErrorListener { error ->
            VolleyLog.d(TAG, "Error: " + error.message)
            progressView.dismiss()
            Utility.showSnackBar(findViewById<View>(R.id.dashboard_detail_main_layout),getString(R.string.internet_connection), this@DashboardDetailActivity)
        }){
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                params["authentication"] = "authentication"
                return params
            }
        }
        sunshineTeamRequest.setShouldCache(false)

        // The tag lets SunshineApp.cancelPendingRequests drop this request by name.
        SunshineApp.getInstance().addToRequestQueue(sunshineTeamRequest, requestName)
    }

    private fun fetchMatchSchedule(matchCategory: String) {
        val progressView = Utility.showProgressView(this,"Getting Match Schedule...")

        progressView.show()

        val requestName = "matchScheduleRequest"
        // Follows the same flow as fetchTeamDetail, but adds the dashboard model's category to the
        // form so the server returns the schedule for that category only.
        val matchScheduleRequest = object : StringRequest(Request.Method.POST, "http://cricket-club.example/sunshine/api/match_schedule.php",
                Response.Listener<String> { response ->
                    progressView.dismiss()

                    try {
                        initializeMatchAdapter(response)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        Utility.showSnackBar(findViewById<View>(R.id.dashboard_detail_main_layout),getString(R.string.internet_connection), this@DashboardDetailActivity)
                    }

                }, Response.ErrorListener { error ->
            VolleyLog.d(TAG, "Error: " + error.message)
            progressView.dismiss()

            Utility.showSnackBar(findViewById<View>(R.id.dashboard_detail_main_layout),getString(R.string.internet_connection), this@DashboardDetailActivity)

        }) {
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                params["authentication"] = "authentication"
                params["category"] = matchCategory
                return params
            }
        }
        matchScheduleRequest.setShouldCache(false)
        SunshineApp.getInstance().addToRequestQueue(matchScheduleRequest, requestName)
    }

    private fun initializeTeamAdapter(response: String) {
        // Expects a top-level array of objects, each with id, photo_url, name and playing_style.
        // Any missing key aborts the whole parse before the adapter is replaced, so the old list
        // stays on screen.
        val jsonArray = JSONArray(response)
        val teamList = ArrayList<SunshineTeamModel>()
        val n = jsonArray.length()
        // When n is 0 the range 0..-1 is empty, so an empty array produces an empty adapter rather
        // than an error.
        for (i in 0..n-1) {
            val obj = jsonArray.getJSONObject(i)
            val id = obj.getString("id")
            val photo = obj.getString("photo_url")
            val name = obj.getString("name")
            val playingStyle = obj.getString("playing_style")


            val player = SunshineTeamModel(id, photo, name, playingStyle)

            teamList.add(player)
        }
        // No click listener is passed, so team cards send nothing back to this activity.
        dashboard_detail_recycler_view.adapter = SunshineTeamAdapter(teamList)

    }

    /**
     * Works like initializeTeamAdapter, but reads id, first_team, second_team and result for each
     * match.
     */
    private fun initializeMatchAdapter(response: String) {
        val jsonArray = JSONArray(response)
        val matchList = ArrayList<MatchModel>()
        val n = jsonArray.length()
        for (i in 0..n-1) {
            val obj = jsonArray.getJSONObject(i)
            val id = obj.getString("id")
            val teamFirst = obj.getString("first_team")
            val teamSecond = obj.getString("second_team")
            val result = obj.getString("result")

            val match = MatchModel(id, teamFirst, teamSecond, result)

            matchList.add(match)
        }
        // Passing this activity as the listener routes row taps to onDashboardDetailItemClicked.
        dashboard_detail_recycler_view.adapter = DashboardDetailViewAdapter(matchList, this)

    }

    override fun onDashboardDetailItemClicked(model: MatchModel) {
        // Only a result equal to this exact text counts as not started; any other result opens the
        // detail screen.
        if(model.result == "Match yet to be started"){
            Utility.showSnackBar(findViewById<View>(R.id.dashboard_detail_main_layout),"Match detail will be available after the match finishes", this)
        }
        else {
            val bundle = Bundle()
            // The model is packed in a Bundle under the "bundle" key, the same shape this activity
            // reads its own input from.
            bundle.putParcelable("MATCH_DETAIL_ACTIVITY_PARCELABLE", model)

            startActivity(MatchDetailActivity::class.java, bundle, "bundle")
        }

    }

    /**
     * Builds a dialog titled with both team names and a free-text field. Pressing Update sends the
     * typed text as the new result for this match's id.
     */
    private fun updateMatchDetail(model: MatchModel){
        val alert = AlertDialog.Builder(this@DashboardDetailActivity)
        val input = EditText(this@DashboardDetailActivity)
        alert.setMessage("SunShine Admin App")
        alert.setTitle(model.teamFirst+" Vs "+model.teamSecond)

        alert.setView(input)

        // The call matches the (id, result) overload below by its parameter types, so this is not
        // a recursive call.
        alert.setPositiveButton("Update") { dialog, whichButton ->
            updateMatchDetail(model.matchId, input.text.toString())

        }

        alert.setNegativeButton("Cancel") { dialog, whichButton ->
            // when user click cancel button
        }
        alert.show()

    }
    /**
     * Posts the id and the new result. On success, the raw response text itself is shown as the
     * snackbar message.
     */
    private fun updateMatchDetail(id: String, result: String) {
        val progressView = Utility.showProgressView(this,"Updating Result...")
        progressView.show()

        val requestName = "matchUpdateDetailRequest"
        val matchResultUpdateRequest = object : StringRequest(Request.Method.POST, "http://cricket-club.example/sunshine/api/update_match_result.php",
                Response.Listener<String> { response ->
                    progressView.dismiss()

                    Utility.showSnackBar(findViewById<View>(R.id.dashboard_detail_main_layout),response, this@DashboardDetailActivity)

                }, Response.ErrorListener { error ->
            progressView.dismiss()

            // On failure, the Volley error's own message is shown instead of the generic
            // connection text used by the fetches.
            Utility.showSnackBar(findViewById<View>(R.id.dashboard_detail_main_layout),error.message!!, this@DashboardDetailActivity)

        }) {
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                params["authentication"] = "authentication"
                params["result"] = result
                params["id"] = id
                return params
            }
        }
        // Caching is off here as well, as in both fetch requests.
        matchResultUpdateRequest.setShouldCache(false)
        SunshineApp.getInstance().addToRequestQueue(matchResultUpdateRequest, requestName)
    }


}
