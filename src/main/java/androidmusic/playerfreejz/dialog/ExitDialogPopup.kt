/*
 * Binds the exit popup's buttons by position: the first label goes to cancel, the second to
 * closeDialog and the third to ok.
 */
package androidmusic.playerfreejz.dialog

import android.content.Context

class ExitDialogPopup(context: Context) : ChoicePopup(context, "确定要退出音乐播放器吗？", "退出", "关闭", "再听一会") {
    interface OnExitClickListener {
        fun cancel()

        fun closeDialog()

        fun ok()
    }

    fun setListener(listener: OnExitClickListener) {
        on(0, listener::cancel)
        on(1, listener::closeDialog)
        on(2, listener::ok)
    }
}
