/*
 * Keeps the running Application in a static field for code that has no context of its own, and
 * offers the two ad-start calls that the screens use.
 */
package androidmusic.playerfreejz

import android.app.Activity
import android.app.Application
import androidmusic.playerfreejz.csj.AdCPNoLimitUtils
import androidmusic.playerfreejz.csj.AdCPUtils
import standin.ads.StandInAdNetwork

class APP : Application() {
    override fun onCreate() {
        super.onCreate()
        // Android runs this before any activity is created, so app is set by the time
        // UserInfoModel or the ad wrappers read it.
        app = this
    }

    companion object {
        /** The context that UserInfoModel and the utils store and read through. */
        lateinit var app: APP

        /** Preloads the interstitials the main screen shows after the splash. */
        fun initCp(activity: Activity) {
            // A wrapper that already holds an ad is skipped, so a repeated call does not replace a
            // loaded ad.
            for (cp in listOf(AdCPNoLimitUtils, AdCPUtils)) {
                if (!cp.isReady()) cp.initPreloading()
            }
        }

        /** Starts the TopOn network. */
        fun initToponInit() {
            StandInAdNetwork.init(app)
        }
    }
}
