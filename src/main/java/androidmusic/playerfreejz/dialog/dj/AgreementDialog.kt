/*
 * Opens the agreement through showChoiceDialog. The first label calls buAgree and the second calls
 * disagree.
 */
package androidmusic.playerfreejz.dialog.dj

import android.app.Activity

object AgreementDialog {
    fun showDialog(activity: Activity, callBack: DialogCallBack) = showChoiceDialog(
        activity, "用户协议与隐私政策",
        "欢迎使用音乐播放器！请阅读并同意《用户协议》和《隐私政策》，我们将据此为您提供服务。", "同意", "不同意", callBack
    )
}
