/*
 * Keeps the running Application instance in a companion field, set in onCreate, and creates one
 * shared Volley request queue on first use. Callers add requests with a tag, so a whole group can
 * later be cancelled with that same tag.
 */
package com.dravato.sunshine.sunshinecricketclub

import android.app.Application
import android.os.StrictMode
import android.text.TextUtils
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

class SunshineApp : Application() {
    private var mRequestQueue: RequestQueue? = null

    private val TAG = SunshineApp::class.java.simpleName

    override fun onCreate() {
        super.onCreate()
        mInstance = this
        val builder = StrictMode.VmPolicy.Builder()
        // A Builder with no detect calls builds a VM policy that checks for nothing, and it
        // replaces any VM policy set earlier.
        StrictMode.setVmPolicy(builder.build())
    }

    /**
     * The queue is built from the application context, so it does not keep any activity alive.
     */
    fun getRequestQueue(): RequestQueue {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(applicationContext)
        }
        return mRequestQueue!!
    }

    fun <T> addToRequestQueue(req: Request<T>, tag: String) {
        // An empty tag falls back to the class name, so these requests join the same cancel group
        // as the untagged overload.
        req.setTag(if (TextUtils.isEmpty(tag)) TAG else tag)
        getRequestQueue().add(req)
    }

    fun <T> addToRequestQueue(req: Request<T>) {
        req.setTag(TAG)
        getRequestQueue().add(req)
    }

    fun cancelPendingRequests(tag: Any) {
        if (mRequestQueue != null) {
            mRequestQueue!!.cancelAll(tag)
        }
    }

    companion object {

        var mInstance: SunshineApp? = null

        /**
         * Throws if it is called before onCreate has set mInstance.
         */
        @Synchronized
        fun getInstance(): SunshineApp {
            return mInstance!!
        }
    }

}
