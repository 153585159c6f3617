/*
 * Singleton holder for one feed ad. init stores the listener, initPreloading asks the network and
 * reports the result to it, and showAd renders whatever ad is held.
 */
package androidmusic.playerfreejz.csj

import android.app.Activity
import android.view.ViewGroup
import standin.ads.PlaceholderAd
import standin.ads.StandInAdNetwork

/** The feed ad that the pages put into a container. */
object AdFeedSimpleOneUtils {
    interface GirdMenuStateListener {
        fun onSuccess()

        fun onError()
    }

    private var listener: GirdMenuStateListener? = null
    private var ad: PlaceholderAd? = null

    /**
     * The activity is not kept, and a later init replaces the earlier listener.
     */
    fun init(activity: Activity, listener: GirdMenuStateListener) {
        this.listener = listener
    }

    fun initPreloading() = StandInAdNetwork.load("feed_one") {
        ad = it
        if (it != null) listener?.onSuccess() else listener?.onError()
    }

    /**
     * Does nothing when no ad has loaded. The ad stays held after rendering.
     */
    fun showAd(container: ViewGroup, activity: Activity) {
        ad?.render(container, true) {}
    }
}
