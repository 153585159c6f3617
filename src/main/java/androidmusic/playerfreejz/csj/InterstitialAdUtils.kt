/*
 * Gives each interstitial slot a singleton that holds one loaded ad and one listener. The expected
 * order is init, then initPreloading, then showInterstitialFullAd. Each show uses up the ad, so
 * another preload is needed before the next show.
 */
package androidmusic.playerfreejz.csj

import android.app.Activity
import androidmusic.playerfreejz.AppConst
import standin.ads.PlaceholderAd
import standin.ads.StandInAdNetwork

/** What the interstitial wrappers share: one slot, the ad that waits in it, the last listener. */
open class InterstitialAdUtils(private val slot: String) {
    interface StateListener {
        fun onSuccess()

        fun onError()

        fun showVideoClosed()

        fun onShowError()
    }

    private var listener: StateListener? = null
    private var ad: PlaceholderAd? = null

    fun init(activity: Activity, listener: StateListener) {
        this.listener = listener
    }

    fun isReady() = ad != null

    /** Loads for the given id, or for the wrapper's own slot. */
    fun initPreloading(id: String = "") = StandInAdNetwork.load(id.ifEmpty { slot }) {
        ad = it
        if (it != null) listener?.onSuccess() else listener?.onError()
    }

    fun showInterstitialFullAd(activity: Activity) {
        // A missing ad counts as not shown. showVideoClosed fires only through the ad's close
        // callback.
        val shown = ad?.showFullScreen(activity) { listener?.showVideoClosed() } ?: false
        // The ad is cleared even after a failed show, so isReady turns false and APP.initCp will
        // load again.
        ad = null
        if (!shown) listener?.onShowError()
    }
}

/**
 * The subclasses differ only in their slot. Their nested listener interfaces add nothing to
 * StateListener.
 */
object AdCPUtils : InterstitialAdUtils("cp_two") {
    interface GirdMenuStateListener : StateListener
}

object AdCPTwoUtils : InterstitialAdUtils(AppConst.GMCPAd_ID_IN) {
    interface GirdMenuStateListener : StateListener
}

object AdCPThreeUtils : InterstitialAdUtils("cp_three") {
    interface GirdMenuStateListener : StateListener
}

object AdCPNoLimitUtils : InterstitialAdUtils("cp_no_limit") {
    interface GirdMenuStateListener : StateListener
}
