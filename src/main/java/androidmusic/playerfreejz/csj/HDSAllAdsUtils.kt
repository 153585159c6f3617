/*
 * Shows the normal interstitial as soon as it loads. It skips everything when
 * AppConst.is_original() is false, and shows nothing when no ad fills.
 */
package androidmusic.playerfreejz.csj

import android.app.Activity
import androidmusic.playerfreejz.AppConst
import standin.ads.StandInAdNetwork

object HDSAllAdsUtils {
    /** Loads and shows an interstitial, on an original build only. */
    fun showACpTurnNormal(activity: Activity) {
        if (!AppConst.is_original()) return
        StandInAdNetwork.load("cp_normal") { it?.showFullScreen(activity) {} }
    }
}
