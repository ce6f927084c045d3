// The start: Robolectric is this app's host here, in place of an Android device. AppHost does the host's
// part and no more: it starts the activities that the app starts, drops those it finishes, hands a picked
// image file to the screen that asked for one, and prints what the screen shows. StartApp reads commands.
package stub

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

class AppHost {
    val server = StubServer(File("stubs/server")).start()
    private val stack = ArrayList<ActivityController<out Activity>>()
    private var pickRequest: Pair<Activity, Intent>? = null
    val activity: Activity get() = stack.last().get()
    val closed get() = stack.isEmpty()

    fun start(activityClass: Class<out Activity>, intent: Intent? = null): AppHost {
        stack += Robolectric.buildActivity(activityClass, intent).setup()
        return this
    }

    /** Runs the app for up to [millis] of real time, following its screens; true once [done] holds. */
    fun run(millis: Long = 2000, done: () -> Boolean = { false }): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end && !done()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            follow()
            Thread.sleep(10)
        }
        return done()
    }

    private fun follow() {
        while (true) {
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: break
            val component = intent.component
            if (component == null) pickRequest = Pair(activity, intent)
            @Suppress("UNCHECKED_CAST")
            if (component != null) start(Class.forName(component.className) as Class<out Activity>, intent)
        }
        stack.filter { it.get().isFinishing }.forEach { it.destroy(); stack.remove(it) }
        if (pickRequest?.first?.isDestroyed == true) pickRequest = null
    }

    private fun dialogs() = ShadowDialog.getShownDialogs().filter(Dialog::isShowing)

    /** The screen in text: the activity, then each shown view that has an id or a text, dialogs last. */
    fun screen(): String {
        if (closed) return "== the app has closed\n"
        val out = StringBuilder("== ${activity.javaClass.simpleName}\n")
        describe(activity.window.decorView, out)
        dialogs().forEach { out.append("-- dialog\n"); describe(it.window!!.decorView, out) }
        if (pickRequest != null) out.append("-- the app asks for a picture: pick FILE\n")
        return out.toString()
    }

    private fun describe(view: View, out: StringBuilder) {
        if (!view.isShown) return
        val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.toString()?.replace("\n", " / ")?.takeIf { it.isNotEmpty() }
        val picture = (view as? ImageView)?.let { if (it.drawable == null) "(no picture)" else "(picture)" }
            ?: (view as? RecyclerView)?.adapter?.let { "(${it.itemCount} items)" }
        if (id == "snackbar_text") out.append("   snackbar: $text\n")
        else if (text != null || (view.isClickable || picture != null) && (id != null || picture != null)) {
            out.append("   ${listOfNotNull(id?.let { "[$it]" }, text, picture).joinToString(" ")}\n")
        }
        if (view is ViewGroup) (0 until view.childCount).forEach { describe(view.getChildAt(it), out) }
    }

    /** Clicks the shown view whose id is [target] or whose text holds it. */
    fun tap(target: String): Boolean {
        val roots = dialogs().map { it.window!!.decorView } + activity.window.decorView
        val view = roots.firstNotNullOfOrNull { find(it, target) } ?: return false
        return view.performClick()
    }

    private fun find(view: View, target: String): View? {
        if (!view.isShown) return null
        val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        if (id == target || (view as? TextView)?.text?.contains(target) == true) return view
        return if (view is ViewGroup) (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), target) } else null
    }

    /** Scrolls the shown view [target] as a swipe would. */
    fun scroll(target: String): Boolean {
        val view = find(activity.window.decorView, target) ?: return false
        view.scrollBy(300, 300)
        return true
    }

    fun back() {
        dialogs().lastOrNull()?.cancel() ?: activity.onBackPressed()
        follow()
    }

    /** Hands [file] to the screen that asked for a picture, as the gallery picker would. */
    fun pick(file: File): Boolean {
        follow()
        val (requester, request) = pickRequest ?: return false
        pickRequest = null
        shadowOf(requester).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file.absoluteFile)))
        return true
    }

    fun stop() = server.stop()
}

@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun run() {
        val host = AppHost().start(Class.forName("com.dravato.sunshine.sunshinecricketclub.activity.SSSplashActivity") as Class<out Activity>)
        println("Commands: tap ID|TEXT, scroll ID, back, pick FILE, start ACTIVITY, wait SECONDS, screen, quit")
        host.run(5000) { host.activity.javaClass.simpleName != "SSSplashActivity" }
        host.run()
        print(host.screen())
        for (line in generateSequence { readLine() }) {
            val (command, argument) = (line.trim() + " ").split(" ", limit = 2).map(String::trim)
            val ok = when (command) {
                "quit" -> break
                "tap" -> host.tap(argument)
                "back" -> { host.back(); true }
                "pick" -> host.pick(File(argument))
                "scroll" -> host.scroll(argument)
                "start" -> { host.start(Class.forName("com.dravato.sunshine.sunshinecricketclub.activity.$argument") as Class<out Activity>); true }
                "wait" -> { host.run((argument.toDoubleOrNull() ?: 1.0).times(1000).toLong()); true }
                "screen" -> true
                else -> false
            }
            if (!ok) println("?? $line")
            if (!host.closed) host.run()
            print(host.screen())
            if (host.closed) break
        }
        host.stop()
    }
}

fun main() {
    val result = JUnitCore.runClasses(StartApp::class.java)
    result.failures.forEach { println(it.trace) }
    System.exit(if (result.wasSuccessful()) 0 else 1)
}
