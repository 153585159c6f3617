/*
 * Loads a rewarded ad and shows it over the activity, closing the loading dialog whether or not an
 * ad came back.
 */
package androidmusic.playerfreejz.csj.init

import android.app.Activity
import androidmusic.playerfreejz.csj.lzy.LoadingDiaLog
import standin.ads.StandInAdNetwork

/** A rewarded ad for the given id, or the app's own reward slot. */
class LZYInitAdsUtils(private val id: String, private val activity: Activity) {
    /** The loading dialog closes once the ad loads or fails; [done] runs when it closes or fails. */
    fun showAdJLTurn(loading: LoadingDiaLog, done: () -> Unit) {
        StandInAdNetwork.load(id.ifEmpty { "reward" }) {
            loading.dismiss()
            // done runs directly when no ad filled or when showFullScreen returns false. Otherwise
            // it is left to the ad's close.
            if (it == null || !it.showFullScreen(activity, done)) done()
        }
    }
}
