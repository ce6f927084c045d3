package com.dravato.sunshine.sunshinecricketclub

import android.net.Uri
import android.os.Parcel
import com.dravato.sunshine.sunshinecricketclub.activity.MainActivity
import com.dravato.sunshine.sunshinecricketclub.activity.SSSplashActivity
import com.dravato.sunshine.sunshinecricketclub.activity.UploadImageActivity
import com.dravato.sunshine.sunshinecricketclub.model.DashboardModel
import com.dravato.sunshine.sunshinecricketclub.model.MatchModel
import com.dravato.sunshine.sunshinecricketclub.utils.Utility
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stub.AppHost
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppJobsTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    private fun shows(text: String, millis: Long = 8000) = assertTrue(host.screen(), host.run(millis) { text in host.screen() })

    private fun dashboard() {
        host.start(MainActivity::class.java)
        shows("Sponsors / Our sponsors")
    }

    @Test
    fun splashOpensTheDashboard() {
        host.start(SSSplashActivity::class.java)
        shows("== MainActivity", 6000)
        shows("SunShine Team / Meet the SunShine Team")
    }

    @Test
    fun teamShowsEachPlayer() {
        dashboard()
        host.tap("SunShine Team")
        shows("Sunil Yadav / Fast bowler")
        shows("[dashboard_detail_recycler_view] (4 items)")
    }

    @Test
    fun categoryScheduleAndMatchDetail() {
        dashboard()
        host.tap("Match Schedule")
        shows("Semi Final")
        host.tap("Quarter Final")
        shows("City Lions Vs Green Park / Match yet to be started")
        assertTrue("Vs City Lions" !in host.screen())
        host.tap("City Lions Vs Green Park")
        shows("snackbar: Match detail will be available after the match finishes")
        host.tap("SunShine XI Vs Royal Strikers")
        shows("Toss: SunShine XI / Won by: 24 runs / Man of the match: Rahul Verma")
        shows("[match_detail_scorecard_image_view] (picture)")
    }

    @Test
    fun galleryLoadsTwoPagesAndSponsorsShow() {
        dashboard()
        host.tap("Gallery")
        shows("[image_view_activity_recycler_view] (6 items)")
        host.back()
        host.tap("Sponsors")
        shows("[sponsor_recycler_view] (40 items)")
    }

    @Test
    fun galleryPagingGoesOnAfterAFailedPage() {
        dashboard()
        host.tap("Gallery")
        shows("[image_view_activity_recycler_view] (6 items)")
        val port = System.getProperty("http.proxyPort")
        System.setProperty("http.proxyPort", "1")
        host.scroll("image_view_activity_recycler_view")
        host.run(1000)
        System.setProperty("http.proxyPort", port)
        host.start(UploadImageActivity::class.java)
        assertTrue(host.pick(File("stubs/server/files/picture3.png")))
        shows("snackbar: Success")
        host.back()
        host.activity.findViewById<android.view.View>(R.id.image_view_activity_recycler_view).scrollBy(-300, 0)
        shows("[image_view_activity_recycler_view] (7 items)")
    }

    @Test
    fun aReplyThatIsNotJsonShowsTheSnackbar() {
        host.server.brokenReply = "Database error"
        host.start(MainActivity::class.java)
        shows("snackbar: Please check your internet connection")
        host.server.brokenReply = null
        dashboard()
        host.server.brokenReply = "Database error"
        for (screen in listOf("SunShine Team", "Gallery", "Match Schedule")) {
            host.tap(screen)
            if (screen == "Match Schedule") { shows("Quarter Final"); host.tap("Quarter Final") }
            shows("snackbar: Please check your internet connection")
            host.back()
        }
        host.server.brokenReply = null
        host.tap("Quarter Final")
        shows("SunShine XI Vs Royal Strikers")
        host.server.brokenReply = "Database error"
        host.tap("SunShine XI Vs Royal Strikers")
        shows("snackbar: Please check your internet connection")
    }

    @Test
    fun uploadLandsInTheGalleryAndARefusedFileShowsItsMessage() {
        host.start(UploadImageActivity::class.java)
        assertTrue(host.pick(File("stubs/server/seed.json")))
        shows("snackbar: Only JPG, PNG or GIF images are allowed")
        host.start(UploadImageActivity::class.java)
        assertTrue(host.pick(File("stubs/server/files/picture3.png")))
        shows("snackbar: Success")
        host.back()
        dashboard()
        host.tap("Gallery")
        shows("[image_view_activity_recycler_view] (7 items)")
    }

    @Test
    fun noConnectionShowsTheSnackbar() {
        host.server.stop()
        host.start(MainActivity::class.java)
        shows("snackbar: Please check your internet connection")
    }

    @Test
    fun pickWithoutAFilePathIsInvalid() {
        assertNull(Utility.getPath(RuntimeEnvironment.getApplication(), Uri.parse("content://media/external/images/media/5")))
        host.start(UploadImageActivity::class.java)
        host.run(500)
        val activity = host.activity
        org.robolectric.Shadows.shadowOf(activity).receiveResult(
                org.robolectric.Shadows.shadowOf(activity).nextStartedActivityForResult.intent, android.app.Activity.RESULT_OK,
                android.content.Intent().setData(Uri.parse("content://media/external/images/media/5")))
        shows("snackbar: Invalid image type, please select different image")
    }

    @Test
    fun modelsSurviveAParcel() {
        val parcel = Parcel.obtain()
        parcel.writeParcelable(MatchModel("7", "SunShine XI", "City Lions", "Tied"), 0)
        parcel.writeParcelable(DashboardModel("2", "Match Schedule", "League", "4"), 0)
        parcel.setDataPosition(0)
        val match = parcel.readParcelable<MatchModel>(MatchModel::class.java.classLoader)!!
        val event = parcel.readParcelable<DashboardModel>(DashboardModel::class.java.classLoader)!!
        assertEquals(listOf("7", "SunShine XI", "City Lions", "Tied"), listOf(match.matchId, match.teamFirst, match.teamSecond, match.result))
        assertEquals(listOf("2", "Match Schedule", "League", "4"), listOf(event.id, event.title, event.eventName, event.category))
    }
}
