/*
 * Hosts the dashboard. On start it hides the upload icon and POSTs to the events endpoint behind a
 * progress dialog. The raw response string is handed to a new DashboardFragment placed in
 * main_container. A failed request leaves the container unchanged and shows the connection
 * snackbar on parentLayout. initialize must set parentLayout before the request can complete.
 */
package com.dravato.sunshine.sunshinecricketclub.activity

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.view.View
import android.widget.ImageView

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.VolleyLog
import com.android.volley.toolbox.StringRequest
import com.dravato.sunshine.sunshinecricketclub.R
import com.dravato.sunshine.sunshinecricketclub.SunshineApp
import com.dravato.sunshine.sunshinecricketclub.fragment.DashboardFragment
import com.dravato.sunshine.sunshinecricketclub.utils.Utility
import com.gmail.samehadar.iosdialog.IOSDialog

class MainActivity : SunshineBuilderActivity() {
    /**
     * Set in initialize; the error callback reads it with !!.
     */
    var parentLayout: ConstraintLayout? = null
    override fun getLayoutView() = R.layout.activity_main

    override fun initialize(savedInstanceState: Bundle?) {
        parentLayout = findViewById(R.id.main_activity_parent_layout)
        val uploadImage: ImageView = findViewById(R.id.upload_gallery_image)
        uploadImage.visibility = View.GONE
        fetchEvents()
        // The listener is attached while the icon is GONE, so it only responds once the view is
        // made visible.
        uploadImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                this@MainActivity.startActivity(UploadImageActivity::class.java, false)
            }
        })

    }

    private fun fetchEvents() {
        // A new dialog is created for each fetch, and whichever callback runs dismisses it.
        val dialog: IOSDialog = Utility.showProgressView(this, "Loading...")
        dialog.show()
        val requestName = "eventRequest"
        val strReq = object : StringRequest(Request.Method.POST, "http://server.example/sunshine/api/events.php", object : Response.Listener<String> {
            override fun onResponse(response: String) {
                dialog.dismiss()
                initializeFragment(response)
            }
        }, object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                VolleyLog.d(TAG, "Error: " + error.message)
                dialog.dismiss()
                Utility.showSnackBar(parentLayout!!, getString(R.string.internet_connection), this@MainActivity)
            }
        }) {
            // Sends only the authentication field.
            override fun getParams(): Map<String, String> {
                val params = java.util.HashMap<String, String>()
                params.put("authentication", "authentication")
                return params
            }
        }
        // Response caching is off, so each call fetches the current events.
        strReq.setShouldCache(false)
        SunshineApp.getInstance().addToRequestQueue(strReq, requestName)
    }

    /**
     * Replaces whatever is in main_container, so a second call swaps in a fresh fragment built
     * from the new response.
     */
    private fun initializeFragment(response: String) {
        val fragmentManager: FragmentManager = supportFragmentManager
        val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
        val dashboardFragment = DashboardFragment.newInstance(response)
        fragmentTransaction.replace(R.id.main_container, dashboardFragment, dashboardFragment.tag).commit()
    }

    /**
     * Runtime class name, used as the Volley log tag.
     */
    val TAG = javaClass.simpleName
}
