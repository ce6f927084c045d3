/*
 * Shows one cricket match's details and lets an admin attach two images and summary text to it. On
 * start it reads a MatchModel from the launching intent, posts its id to the server with Volley,
 * and fills two images and a summary line from the JSON reply; tapping either image opens it in a
 * full-screen popup. Separately, each image picked from the gallery goes out as a multipart
 * upload, and every successful reply adds a server image path to imagePathList and reopens the
 * chooser until two paths are held. A dialog then collects "man of match, toss, win margin" text,
 * and those fields plus both paths are sent in a final POST.
 */
package com.dravato.sunshine.sunshinecricketclub.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.FloatingActionButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyLog
import com.android.volley.toolbox.StringRequest
import com.dravato.sunshine.sunshinecricketclub.R
import com.dravato.sunshine.sunshinecricketclub.SunshineApp
import com.dravato.sunshine.sunshinecricketclub.model.MatchModel
import com.dravato.sunshine.sunshinecricketclub.utils.MultipartRequest
import com.dravato.sunshine.sunshinecricketclub.utils.Utility
import com.bumptech.glide.Glide
import com.ceylonlabs.imageviewpopup.ImagePopup
import java.io.File
import org.json.JSONException
import org.json.JSONObject

class MatchDetailActivity : SunshineBuilderActivity() {
    /**
     * Set once in initialize from the intent and read again when the final update is built, so it
     * must be non-null by then.
     */
    private var matchModel: MatchModel? = null
    private val TAG = javaClass.simpleName
    /**
     * Request code checked in onActivityResult so that only the gallery chooser's result starts an
     * upload.
     */
    private val SELECT_FROM_GALLERY = 101
    /**
     * Socket timeout in milliseconds for the multipart upload's retry policy; the two detail
     * requests keep Volley's default policy.
     */
    private val MY_SOCKET_TIMEOUT_MS = 10000
    /**
     * Server paths returned by successful uploads, in upload order: index 0 is sent as the
     * man-of-match image and index 1 as the scorecard image. A size of two stops further picks.
     */
    val imagePathList = ArrayList<String>()


    override fun getLayoutView(): Int {
        return R.layout.activity_match_detail
    }

    override fun initialize(savedInstanceState: Bundle?) {
        // The extras must hold a Bundle under "bundle" carrying the parcelable; if either is
        // absent the !! operators throw and the screen fails to start.
        matchModel = intent.extras!!.getBundle("bundle")!!.getParcelable<MatchModel>("MATCH_DETAIL_ACTIVITY_PARCELABLE")

        findViewById<TextView>(R.id.match_title_name).text = "${matchModel!!.teamFirst} Vs ${matchModel!!.teamSecond}"
        findViewById<FloatingActionButton>(R.id.match_detail_view_float_button).setOnClickListener { _ ->
            onBackPressed()
        }

        // The request runs asynchronously, so the views are filled later, inside the response
        // listener.
        fetchMatchDetail(matchModel!!.matchId)
    }

    private fun fetchMatchDetail(matchId: String) {

        // The progress dialog is dismissed in both the success and error listeners, so every
        // outcome closes it.
        val dialog = Utility.showProgressView(this, "Getting Match Detail...")
        dialog.show()
        val requestName = "matchDetailRequest"
        val strReq = object : StringRequest(Request.Method.POST, "http://server.example/sunshine/api/match_detail.php",
                Response.Listener<String> { response ->
                    dialog.dismiss()
                    try {
                        // A reply that is not a JSON object, or that lacks one of the keys read,
                        // throws JSONException here and is reported with the connection message.
                        initializeView(response)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        Utility.showSnackBar(findViewById<CoordinatorLayout>(R.id.match_detail_main_layout), getString(R.string.internet_connection), this)
                    }
                }, Response.ErrorListener { error ->
            VolleyLog.d(TAG, "Error: " + error.message)
            dialog.dismiss()
            Utility.showSnackBar(findViewById<CoordinatorLayout>(R.id.match_detail_main_layout), getString(R.string.internet_connection), this)
        }) {
            // Volley calls this to build the form body of the POST.
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params.put("authentication", "authentication")
                params.put("matchId", matchId)
                return params
            }
        }
        // Caching is off, so each visit reads fresh details from the server.
        strReq.setShouldCache(false)
        SunshineApp.getInstance().addToRequestQueue(strReq, requestName)
    }

    private fun initializeView(response: String) {
        // An empty body, or a body that is only the two-character JSON empty string, counts as no
        // data; both cases show the connection message instead of parsing.
        if (response.isNullOrEmpty() || (response == "\"\"")) {
            Utility.showSnackBar(findViewById<CoordinatorLayout>(R.id.match_detail_main_layout), getString(R.string.internet_connection), this)
        } else {
            val jsonObject = JSONObject(response)

            // The image fields hold relative paths, and prefixing them with the server host gives
            // the URL that Glide loads.
            Glide.with(this)
                    .load("http://server.example/" + jsonObject.getString("man_of_match_image"))
                    .into(findViewById<ImageView>(R.id.match_detail_paper_image_view))

            Glide.with(this)
                    .load("http://server.example/" + jsonObject.getString("match_score_card_image"))
                    .into(findViewById<ImageView>(R.id.match_detail_scorecard_image_view))

            val toss = jsonObject.getString("toss")
            val winMargin = jsonObject.getString("win_margin")
            val manOfMatch = jsonObject.getString("man_of_match")

            // The string resource takes three format arguments in the order toss, win margin, man
            // of match.
            findViewById<TextView>(R.id.match_summary_text_view).setText(resources.getString(R.string.match_summary, toss, winMargin, manOfMatch))

            // Both images share one popup instance; each click reloads it with that image's URL
            // before showing it, so the popup always displays the image that was tapped.
            val imagePopup = ImagePopup(this)
            imagePopup.windowHeight = 800
            imagePopup.windowWidth = 800
            imagePopup.backgroundColor = resources.getColor(R.color.black_transparent_color)
            imagePopup.isFullScreen = true
            imagePopup.isHideCloseIcon = true
            imagePopup.isImageOnClickClose = true
            // The listener captures jsonObject, so the path is read again at click time from the
            // same parsed reply.
            findViewById<ImageView>(R.id.match_detail_paper_image_view).setOnClickListener {
                imagePopup.initiatePopupWithPicasso("http://server.example/" + jsonObject.getString("man_of_match_image"))
                imagePopup.viewPopup()
            }

            findViewById<ImageView>(R.id.match_detail_scorecard_image_view).setOnClickListener {
                imagePopup.initiatePopupWithPicasso("http://server.example/" + jsonObject.getString("match_score_card_image"))
                imagePopup.viewPopup()
            }
        }

    }

    private fun pickPhotoFromGallery() {
        // Caps selection at two images, matching the two image fields of the final update.
        if (imagePathList.size == 2) {
            Utility.showSnackBar(findViewById<CoordinatorLayout>(R.id.match_detail_main_layout), "Max image uploaded", this)
            return
        }
        // Create the Intent for Image Gallery.
        val i = Intent()
        // Any image MIME type is accepted, and wrapping the intent in a chooser lets the user pick
        // from any content provider.
        i.type = "image/*"
        i.action = Intent.ACTION_GET_CONTENT

        startActivityForResult(Intent.createChooser(i, "Select Picture"), SELECT_FROM_GALLERY)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled picks and results for other request codes are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == SELECT_FROM_GALLERY) {
            // Get the Image from data
            val selectedImageUri = data.data
            // Utility.getPath maps the content URI to a file path; a null result means the choice
            // could not be mapped and is reported as an invalid image.
            val selectedImagePath = Utility.getPath(this, selectedImageUri!!)
            if (selectedImagePath != null) {
                val map = HashMap<String, String>()
                // The upload carries one fixed form field alongside the file.
                map.put("test", "test")
                uploadProfilePic(selectedImagePath, map)
            } else {
                Utility.showSnackBar(findViewById<CoordinatorLayout>(R.id.match_detail_main_layout), "Invalid image type, please select different image", this)
            }
        }
    }

    private fun uploadProfilePic(selectedImagePath: String, params: Map<String, String>) {
        val pDialog = Utility.showProgressView(this, "Updating Match Detail...")
        pDialog.show()

        val profilePicFile = File(selectedImagePath)
        val mErrorListener = Response.ErrorListener { error ->
            VolleyLog.d(TAG, "Error: " + error.message)
            pDialog.dismiss()
            Utility.showSnackBar(findViewById<CoordinatorLayout>(R.id.match_detail_main_layout), getString(R.string.internet_connection), this)
        }

        val resultDelivery = Response.Listener<String> { response ->
            pDialog.dismiss()
            // The dialog is dismissed before processing, so the next step can open its own dialog
            // or the chooser.
            processResponse(response)
        }

        val url = "http://server.example/sunshine/api/upload_pic.php"
        val tag = "match_detail_update"
        // The file is sent under the part name "match_image".
        uploadFile<String>(tag, url, profilePicFile, "match_image", resultDelivery, mErrorListener, params)
    }

    protected fun <T> uploadFile(tag: String, url: String, file: File,
                                 partName: String,
                                 resultDelivery: Response.Listener<String>,
                                 errorListener: Response.ErrorListener,
                                 params: Map<String, String>) {
        // Builds the multipart request with the longer socket timeout and Volley's default retry
        // count and backoff, then tags it and queues it.
        val mr = MultipartRequest(url, errorListener, resultDelivery, file, partName, params)
        mr.retryPolicy = DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        mr.tag = tag
        SunshineApp.getInstance().addToRequestQueue(mr, tag)
    }

    private fun processResponse(response: String) {
        try {
            val result = JSONObject(response)
            // Status "0" means the server rejected the upload: its message is shown and nothing is
            // added to imagePathList.
            if (result.getString("status") == "0") {
                Utility.showSnackBar(findViewById<CoordinatorLayout>(R.id.match_detail_main_layout), result.getString("message"), this)
            } else {
                // Example: after the first success the size is 1, so the chooser reopens; after
                // the second it is 2, so the text dialog appears instead.
                imagePathList.add(result.getString("image_path"))
                if (imagePathList.size < 2) {
                    pickPhotoFromGallery()
                } else {

                    val alert = AlertDialog.Builder(this)
                    val edittext = EditText(this)
                    edittext.setHint("mom, toss, win margin")
                    alert.setMessage("SunShine Admin App")
                    alert.setTitle("Update match detail")
                    alert.setView(edittext)

                    alert.setPositiveButton("Update") { dialog, whichButton ->
                        if (edittext.text.isNotEmpty()) {
                            val paramMap = HashMap<String, String>()
                            // The split does not trim, so "X, bat first, 20 runs" yields "X", "
                            // bat first" and " 20 runs", each keeping its leading space. Fewer
                            // than three parts sends nothing, and parts after the third are
                            // dropped.
                            val message = edittext.text.toString().split(",")
                            // Expects "man of match, toss, win margin"
                            if (message.size >= 3) {
                                paramMap["id"] = matchModel!!.matchId
                                paramMap["man_of_match"] = message[0]
                                paramMap["toss"] = message[1]
                                paramMap["win_margin"] = message[2]
                                // The dialog only opens once the list holds at least two paths,
                                // and the list only grows, so this first branch is the one taken
                                // from the dialog.
                                if (imagePathList.size > 1) {
                                    paramMap["man_of_match_image"] = imagePathList[0]
                                    paramMap["match_score_card_image"] = imagePathList[1]
                                } else if (imagePathList.size > 0) {
                                    paramMap["man_of_match_image"] = imagePathList[0]
                                    paramMap["match_score_card_image"] = "aaa"
                                } else {
                                    paramMap["man_of_match_image"] = "aa"
                                    paramMap["match_score_card_image"] = "aa"
                                }


                                finalUpdateMatchDetail(paramMap)
                            }
                        }
                    }


                    // Cancel only closes the dialog; the collected paths stay in imagePathList.
                    alert.setNegativeButton("Cancel") { dialog, whichButton ->
                    }

                    alert.show()
                }

                // Shown after every successful upload, whether the chooser reopens or the dialog
                // appears.
                Utility.showSnackBar(findViewById<CoordinatorLayout>(R.id.match_detail_main_layout), "Success", this)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            Utility.showSnackBar(findViewById<CoordinatorLayout>(R.id.match_detail_main_layout), getString(R.string.internet_connection), this)
        }

    }

    private fun finalUpdateMatchDetail(paramMap: HashMap<String, String>) {
        val dialog = Utility.showProgressView(this, "Final Update...")
        dialog.show()

        val requestName = "matchDetailFinalRequest"
        val strReq = object : StringRequest(Request.Method.POST, "http://server.example/sunshine/api/update_match_detail_to_db.php",
                Response.Listener<String> { response ->
                    dialog.dismiss()
                    // The raw server reply text is shown as the snackbar message.
                    Utility.showSnackBar(findViewById<CoordinatorLayout>(R.id.match_detail_main_layout), response, this)
                }, Response.ErrorListener { error ->
            VolleyLog.d(TAG, "Error: " + error.message)
            dialog.dismiss()
            Utility.showSnackBar(findViewById<CoordinatorLayout>(R.id.match_detail_main_layout), getString(R.string.internet_connection), this)
        }) {
            override fun getParams(): MutableMap<String, String> {

                // Returns the caller's map itself as the form body.
                return paramMap
            }
        }
        strReq.setShouldCache(false)
        SunshineApp.getInstance().addToRequestQueue(strReq, requestName)

    }


}
