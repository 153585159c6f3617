/*
 * Loads and shows one splash ad per slot. init stores the listener and the skippable flag and
 * starts the load. The load's result either records the eCPM and calls onLoadFinish, or calls
 * onLoadFail. showSplash then renders into a container and passes the close on as onClose.
 */
package androidmusic.playerfreejz.csj

import android.app.Activity
import android.view.ViewGroup
import standin.ads.PlaceholderAd
import standin.ads.StandInAdNetwork

/** What the two splash wrappers share. */
open class SplashAdUtils(private val slot: String) {
    interface Listener {
        fun onLoadFinish()

        fun onLoadFail()

        fun onClose()
    }

    /** The eCPM of the last fill. */
    var spECP = 0.0
    private var listener: Listener? = null
    private var ad: PlaceholderAd? = null
    private var skippable = true

    /** Loads a splash ad; a skippable one shows a skip control. */
    fun init(listener: Listener, activity: Activity, skippable: Boolean) {
        this.listener = listener
        this.skippable = skippable
        // The load callback calls the listener passed to this init, not the stored field, and
        // spECP keeps its old value when a load fails.
        StandInAdNetwork.load(slot) {
            ad = it
            if (it == null) {
                listener.onLoadFail()
            } else {
                spECP = it.ecpm
                listener.onLoadFinish()
            }
        }
    }

    /** Puts the ad into the container; onClose follows when it is closed. */
    fun showSplash(container: ViewGroup) {
        // Does nothing before a successful load.
        ad?.render(container, skippable) { listener?.onClose() }
    }
}

object AdSPUtils : SplashAdUtils("splash_one") {
    interface GmSplashAdListener : Listener
}

object AdSPTwoUtils : SplashAdUtils("splash_two") {
    interface GmSplashAdListener : Listener
}
