// Stand-in for the ad networks behind the csj wrappers (CSJ/GroMore, TopOn), which no registry serves:
// every request is filled with a plain placeholder ad, unless a test's own call turns fills off.
package standin.ads

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

object StandInAdNetwork {
    /** The eCPM every fill carries. */
    @JvmField var ecpm = 8.0

    /** Only a test's own call sets this to false, so that requests are not filled. */
    @JvmField var fill = true

    var initialized = false
        private set

    fun init(context: Context) {
        initialized = true
    }

    /** Answers on the main thread a moment later: an ad, or null for no fill. */
    fun load(slot: String, callback: (PlaceholderAd?) -> Unit) {
        Handler(Looper.getMainLooper()).postDelayed({ callback(if (fill) PlaceholderAd(slot, ecpm) else null) }, 100)
    }
}

class PlaceholderAd(val slot: String, val ecpm: Double) {
    /** Renders into the container; the close control empties it and reports the close. */
    fun render(container: ViewGroup, closable: Boolean, onClose: () -> Unit) {
        container.removeAllViews()
        container.addView(view(container.context, closable) {
            container.removeAllViews()
            onClose()
        })
    }

    /** Shows full screen and reports the close; false when the activity can't show it. */
    fun showFullScreen(activity: Activity, onClose: () -> Unit): Boolean {
        if (activity.isFinishing) return false
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(view(activity, true) { dialog.dismiss() })
        dialog.setOnDismissListener { onClose() }
        dialog.show()
        return true
    }

    private fun view(context: Context, closable: Boolean, close: () -> Unit): View = FrameLayout(context).apply {
        tag = slot
        setBackgroundColor(Color.rgb(0x3F, 0x51, 0xB5))
        addView(TextView(context).apply {
            text = "广告"
            textSize = 32f
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
        }, FrameLayout.LayoutParams(-1, -1))
        if (closable) addView(TextView(context).apply {
            text = "关闭"
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.BLACK)
            setPadding(24, 12, 24, 12)
            setOnClickListener { close() }
        }, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.END))
    }
}
