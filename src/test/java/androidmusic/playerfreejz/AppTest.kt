/*
 * Base for the Robolectric tests. Before each test it puts the process-wide flags back to their
 * defaults, turns on ad fill and sets a known ANDROID_ID. Activities built by launch or started
 * are tracked and taken through pause, stop and destroy after the test. The looper helpers advance
 * simulated time, and the text helpers walk view trees so that tests can assert on and tap by
 * visible text.
 */
package androidmusic.playerfreejz

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidmusic.playerfreejz.activity.LZDESplashActivity
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.ads.StandInAdNetwork
import java.time.Duration

/** What the tests share: a fresh app state, launching as Android does, and reading what is shown. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * Holds every activity that these helpers build, so destroyActivities can end them; close
     * removes one early so it is not destroyed twice.
     */
    private val controllers = ArrayList<ActivityController<*>>()

    @Before
    fun resetProcess() {
        // Reset to their declared defaults so each test starts from the same flags, whatever an
        // earlier test set.
        AppConst.is_original = false
        AppConst.install = true
        AppConst.splashIsJumpMain = false
        AppConst.splashInfoShowMainCP = false
        AppConst.oaid = ""
        LZDESplashActivity.firstRunRequestState = 0
        // Ads fill by default. A test clears fill to reach the paths where no ad is available.
        StandInAdNetwork.fill = true
        // A fixed ANDROID_ID makes the install bodies built from getAndroidId predictable.
        Settings.Secure.putString(APP.app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
    }

    @After
    fun destroyActivities() = controllers.forEach { it.pause().stop().destroy() }

    fun <T : Activity> launch(type: Class<T>): T =
        Robolectric.buildActivity(type).also { controllers.add(it) }.setup().get()

    /** Leaves [activity] as a user does: pause, stop, destroy. */
    fun close(activity: Activity) = controllers.removeAt(controllers.indexOfFirst { it.get() === activity }).pause().stop().destroy()

    /** Starts the activity that [from] asked for, as Android would. */
    fun started(from: Activity): Activity {
        // Consumes the next started intent, so a second call sees the one after it.
        val intent = shadowOf(from).nextStartedActivity
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(type, intent).also { controllers.add(it) }.setup().get()
    }

    /**
     * idle() with 0 runs only the tasks already due. A positive value also runs delayed ones; for
     * example, idle(1000) fires CountDownTool's first tick.
     */
    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Runs the main looper until [done] holds, for answers that come from other threads. */
    fun waitFor(done: () -> Boolean) {
        // Gives up after 10 s of real time without failing, leaving the caller's assertions to
        // report the outcome.
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
    }

    /**
     * Collects visible TextView texts depth-first, in child order. Buttons and RadioButtons count
     * because they extend TextView; hidden ones, such as GONE popup buttons, are left out.
     */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Returns only the most recent dialog, and only while it is showing; an older dialog
     * underneath is not returned.
     */
    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    fun dialogTexts() = dialog()?.let { texts(it.window!!.decorView) } ?: emptyList()

    /** Taps the visible view with [text] in the latest dialog, or under [root]. */
    fun tap(text: String, root: View = dialog()!!.window!!.decorView) {
        // Fails with a null error when there is no visible match. The idle afterwards runs
        // whatever the click posted.
        find(root, text)!!.performClick()
        idle()
    }

    /**
     * Returns the first match in depth-first order, so a repeated label resolves to the earliest
     * one in the tree.
     */
    private fun find(view: View, text: String): View? = when {
        view is TextView && view.isShown && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }
}
