/*
 * Two-button popup. setOnConfirmListener binds the first label and setOnCancelListener the second;
 * both return the popup for chaining.
 */
package unnamed

import android.content.Context
import androidmusic.playerfreejz.dialog.ChoicePopup

class VipPopup(context: Context) : ChoicePopup(context, "恭喜获得免费VIP体验，看完视频即可领取", "立即领取", "残忍放弃") {
    fun setOnConfirmListener(listener: () -> Unit) = apply { on(0, listener) }

    fun setOnCancelListener(listener: () -> Unit) = apply { on(1, listener) }
}
