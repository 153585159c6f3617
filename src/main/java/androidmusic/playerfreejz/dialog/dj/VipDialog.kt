/*
 * The same two-button dialog as the agreement, with VIP texts; the first button maps to buAgree.
 */
package androidmusic.playerfreejz.dialog.dj

import android.app.Activity

object VipDialog {
    fun showDialog(activity: Activity, callBack: DialogCallBack) =
        showChoiceDialog(activity, "VIP特权", "观看一段视频，即可免费领取VIP特权", "领取", "放弃", callBack)
}
