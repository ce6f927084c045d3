/*
 * Shows a horizontal strip of gallery images beside one enlarged view, loading pages of image URLs
 * from the server by POST. initialize shows a progress dialog and makes the first fetchImages
 * call. Every later fetch starts from the scroll listener and is guarded by isRequestInProgress.
 * Each response goes to setAdapter, which appends the URLs, records the last id for the next page,
 * and either creates the adapter or refreshes it. Tapping an item, or the first page arriving,
 * loads that URL into the large zoomable view.
 */
package com.dravato.sunshine.sunshinecricketclub.activity

import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.VolleyLog
import com.android.volley.toolbox.StringRequest
import com.dravato.sunshine.sunshinecricketclub.R
import com.dravato.sunshine.sunshinecricketclub.SunshineApp
import com.dravato.sunshine.sunshinecricketclub.adapter.ImageViewActivityRecyclerViewAdapter
import com.dravato.sunshine.sunshinecricketclub.interfaces.ImageActivityItemClickListener
import com.dravato.sunshine.sunshinecricketclub.utils.TouchImageView
import com.dravato.sunshine.sunshinecricketclub.utils.Utility
import com.bumptech.glide.Glide
import com.gmail.samehadar.iosdialog.IOSDialog

import org.json.JSONArray
import org.json.JSONException

class ImageViewActivity : SunshineBuilderActivity(), ImageActivityItemClickListener {
    /**
     * Absolute image URLs in the order they were received; each page is appended and the list is
     * never cleared.
     */
    private val imageList = java.util.ArrayList<String>()
    private var imageActivityAdapter: ImageViewActivityRecyclerViewAdapter? = null
    /**
     * Id of the last image parsed, sent as lastImageId. While it is still "0", no image has been
     * parsed yet, so a failure at that point shows the connection snackbar.
     */
    private var imageId = "0"
    /**
     * Guards scroll-triggered fetches. It is cleared at the end of setAdapter, after a successful
     * response, and when a request fails.
     */
    private var isRequestInProgress:Boolean = false
    private var dialog: IOSDialog? = null

    override fun getLayoutView(): Int = R.layout.activity_image_view

    override fun initialize(savedInstanceState: Bundle?) {
        val floatButton:FloatingActionButton = findViewById(R.id.image_activity_view_float_button)
        floatButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                this@ImageViewActivity.onBackPressed()
            }
        })
        val imageRecyclerView:RecyclerView = findViewById(R.id.image_view_activity_recycler_view)
        imageRecyclerView.setHasFixedSize(false)
        // The list is horizontal and not reversed, so each new page extends it at the end.
        imageRecyclerView.layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        dialog = Utility.showProgressView(this@ImageViewActivity,"Loading...")
        dialog!!.show()
        fetchImages()
        imageRecyclerView.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // load more images while scrolling, one request at a time
                if (!isRequestInProgress){
                    isRequestInProgress = true
                    fetchImages()
                }
            }
        })
    }

    private fun fetchImages() {
        val requestName = "galleryImageRequest"
        val strReq = object : StringRequest(Request.Method.POST,"http://server.example/sunshine/api/get_images_from_gallery.php", object : Response.Listener<String> {
            override fun onResponse(response: String) {
                dialog?.dismiss()
                try {
                    setAdapter(response)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    // On a parse error the guard is cleared so the next scroll retries. Any
                    // entries appended before the bad element stay in the list.
                    isRequestInProgress = false
                    if (imageId=="0"){
                        Utility.showSnackBar(findViewById(R.id.image_view_main_layout),getString(R.string.internet_connection),this@ImageViewActivity)
                    }
                }
            }
        }, object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                VolleyLog.d("TAG", "Error: " + error.message)
                dialog?.dismiss()
                isRequestInProgress = false
                if (imageId=="0"){
                    Utility.showSnackBar(findViewById(R.id.image_view_main_layout),getString(R.string.internet_connection),this@ImageViewActivity)
                }
            }
        }) {
            override fun getParams(): Map<String, String> {
                val params = java.util.HashMap<String, String>()
                params.put("authentication","authentication")
                // id of the last loaded image, used for paging
                params.put("lastImageId",imageId)
                return params
            }
        }
        // Volley is told not to cache this request, so each page request reaches the server.
        strReq.setShouldCache(false)
        SunshineApp.getInstance().addToRequestQueue(strReq, requestName)
    }

    /**
     * Parses a JSON array of objects that have id and image_url. For
     * [{"id":"5","image_url":"a.jpg"},{"id":"9","image_url":"b.jpg"}] it appends two URLs prefixed
     * with the server root and leaves imageId at "9", so the next request asks for images after 9.
     * An empty array adds nothing and leaves imageId unchanged.
     */
    fun setAdapter(response: String) {
        val jsonArray = JSONArray(response)
        for (i in 0..jsonArray.length()-1){
            imageList.add("http://server.example/"+jsonArray.getJSONObject(i).getString("image_url"))
            imageId = jsonArray.getJSONObject(i).getString("id")
        }
        // On the first page, create and attach the adapter, then show item 0 in the large view.
        // Later pages only notify the existing adapter.
        if (imageActivityAdapter == null){
            imageActivityAdapter = ImageViewActivityRecyclerViewAdapter(imageList, this)
            val imageRecyclerView:RecyclerView = findViewById(R.id.image_view_activity_recycler_view)
            imageRecyclerView.adapter = imageActivityAdapter
            onImageActivityItemClicked(0)
        }else{
            imageActivityAdapter!!.notifyDataSetChanged()
        }
        // The guard is cleared last, so a scroll can start another fetch only after the list has
        // been updated.
        isRequestInProgress = false
    }

    override fun onImageActivityItemClicked(position: Int) {
        // Positions past the end of the list are ignored, which also covers a first page that
        // arrives empty.
        if (imageList.size>position){
            val imageView:TouchImageView = findViewById(R.id.scalable_image_view)
            Glide.with(this).load(imageList[position]).into(imageView)
        }
    }

}
