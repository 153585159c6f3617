/*
 * Drives a full launch under Robolectric, with no assertions. The AppServer answers on the port of
 * the app's own server_url, and the launcher activity is looked up from the package manager rather
 * than named. After the one tap, short real sleeps alternate with simulated main-looper time so
 * that answers from worker threads can arrive. Screen and dialog texts are printed whenever they
 * change.
 */
package androidmusic.playerfreejz

import android.app.Activity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import standin.server.AppServer
import java.net.URL

/**
 * The start, not one of the tests: does the Android host's part under Robolectric. It starts the stand-in server,
 * launches the manifest's launcher activity as Android would, runs the main looper through the app's own flow, and
 * prints what each screen shows. The one tap is the user's agreement.
 */
class StartApp : AppTest() {
    private fun screen(activity: Activity) = "${activity.javaClass.simpleName}: dialog ${dialogTexts()}, " +
        "screen ${texts(activity.window.decorView)}"

    @Test
    fun start() {
        // The port comes from the same server_url resource that GetHttpDataUtil calls, so the
        // app's requests reach this server.
        val server = AppServer(URL(APP.app.getString(R.string.server_url)).port)
        val launcher = APP.app.packageManager.getLaunchIntentForPackage(APP.app.packageName)!!
        val type = Class.forName(launcher.component!!.className).asSubclass(Activity::class.java)
        val splash = Robolectric.buildActivity(type, launcher).setup().get()
        idle(300)
        println(screen(splash))
        println("user taps 同意")
        tap("同意")
        // Only changed screens are printed. At most 30 rounds run, which is about 3 s of real
        // sleep and 30 s of looper time, and the loop stops as soon as the splash asks for another
        // activity.
        var last = ""
        for (second in 1..30) {
            Thread.sleep(100)
            idle(1000)
            val now = screen(splash)
            if (now != last) println("${second}s $now")
            last = now
            if (shadowOf(splash).peekNextStartedActivity() != null) break
        }
        // The loop only peeks at the started intent, so it is still queued for started to consume
        // and build.
        val main = started(splash)
        idle(1500)
        println(screen(main))
        server.stop()
    }
}
