/*
 * Lets the user pick an image and uploads it as a multipart request to the gallery endpoint.
 * initialize opens the system picker at once, onActivityResult turns the chosen content URI into a
 * file path, uploadProfilePic wraps it with listeners and a progress dialog, and uploadFile queues
 * the request. processResponse reads the JSON reply and either shows the server message or reopens
 * the picker, so each successful upload loops back to choosing another image.
 */
package com.dravato.sunshine.sunshinecricketclub.activity

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.VolleyLog
import com.dravato.sunshine.sunshinecricketclub.R
import com.dravato.sunshine.sunshinecricketclub.SunshineApp
import com.dravato.sunshine.sunshinecricketclub.utils.MultipartRequest
import com.dravato.sunshine.sunshinecricketclub.utils.Utility

import java.io.File

import org.json.JSONException
import org.json.JSONObject

class UploadImageActivity : SunshineBuilderActivity() {

    private val TAG = javaClass.simpleName
    /**
     * Request code matched in onActivityResult to tell the picker's result apart from others.
     */
    private val SELECT_FROM_GALLERY: Int = 101
    /**
     * Per-attempt socket timeout of 10000 ms, i.e. ten seconds, used by the retry policy.
     */
    private val MY_SOCKET_TIMEOUT_MS: Int = 10000

    override fun getLayoutView(): Int {
        return R.layout.activity_image_view
    }

    override fun initialize(savedInstanceState: Bundle?) {
        pickPhotoFromGallery()
    }

    private fun pickPhotoFromGallery() {
        var intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        // The chooser wraps a GET_CONTENT intent for any image MIME type; the result comes back
        // through onActivityResult with code 101.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_FROM_GALLERY)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK && requestCode == SELECT_FROM_GALLERY) {
            var selectedImageUri = data!!.data
            // Resolves the content URI to a file path; a null path sends control to the snackbar
            // branch instead of uploading.
            var selectedImagePath = Utility.getPath(this, selectedImageUri)
            // check selected image path is not null
            if (selectedImagePath != null) {
                // make parameter
                val mParams: MutableMap<String, String> = HashMap()
                // Passed along with the file as request parameters.
                mParams.put("test", "test")

                // Upload image to gallery
                uploadProfilePic(selectedImagePath, mParams)
            } else {
                // show snack bar
                Utility.showSnackBar(findViewById<CoordinatorLayout>(R.id.image_view_main_layout),
                        "Invalid image type, please select different image", this)
            }
        }
    }

    private fun uploadProfilePic(selectedImagePath: String, mParams: Map<String, String>) {

        // The dialog stays up until one of the listeners dismisses it, so both the success and the
        // error path must close it.
        val mDialog = Utility.showProgressView(this, "Updating Match Detail...")
        mDialog.show()

        // create file
        val profilePicFile = File(selectedImagePath)

        // response success listener
        val resultDelivery: Response.Listener<String> = Response.Listener { response ->
            mDialog.dismiss()
            processResponse(response)
        }

        // response fail listener
        val mErrorListener: Response.ErrorListener = Response.ErrorListener { error ->
            VolleyLog.d(TAG, "Error: " + error.message)
            mDialog.dismiss()
            // show snack bar
            Utility.showSnackBar(findViewById<CoordinatorLayout>(R.id.image_view_main_layout),
                    getString(R.string.internet_connection), this)
        }

        // create URL
        val mUrl = "http://api.sunshine.example/sunshine/api/upload_image_to_gallery.php"

        // TAG
        val mTag = "upload_gallery_image"

        // The file goes in the part named match_image, with the map as extra parameters.
        uploadFile<String>(mTag, mUrl, profilePicFile, "match_image", resultDelivery,
                mErrorListener, mParams)
    }

    // load requests
    protected fun <T> uploadFile(tag: String, url: String,
                                 file: File, partName: String,
                                 resultDelivery: Response.Listener<String>,
                                 errorListener: Response.ErrorListener,
                                 params: Map<String, String>) {
        val mr = MultipartRequest<String>(url, errorListener, resultDelivery,
                file, partName, params)
        // Each attempt waits up to MY_SOCKET_TIMEOUT_MS; the retry count and backoff multiplier
        // keep Volley's defaults.
        mr.retryPolicy = DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        mr.tag = tag
        // The tag is set on the request and also handed to the app-wide queue helper together with
        // it.
        SunshineApp.getInstance().addToRequestQueue(mr, tag)
    }

    private fun processResponse(response: String) {
        try {
            val result = JSONObject(response)
            // A status of "0" shows the server's message; any other value, e.g. "1", counts as
            // success, shows "Success" and reopens the picker.
            if (result.getString("status") == "0") {
                // show snack bar
                Utility.showSnackBar(findViewById<CoordinatorLayout>(R.id.image_view_main_layout),
                        result.getString("message"), this)
            } else {
                // choose photo again
                pickPhotoFromGallery()

                // show snack bar
                Utility.showSnackBar(findViewById<CoordinatorLayout>(R.id.image_view_main_layout),
                        "Success", this)
            }

        } catch (e: JSONException) {
            // A non-JSON body or a missing status or message key lands here and shows the
            // connection-error text.
            e.printStackTrace()
            Utility.showSnackBar(findViewById<CoordinatorLayout>(R.id.image_view_main_layout),
                    getString(R.string.internet_connection), this)
        }
    }
}
