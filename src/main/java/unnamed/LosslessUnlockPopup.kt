/*
 * Two-button popup. setOnUnlockListener binds the first label and setOnCancelListener the second;
 * both return the popup for chaining.
 */
package unnamed

import android.content.Context
import androidmusic.playerfreejz.dialog.ChoicePopup

class LosslessUnlockPopup(context: Context) : ChoicePopup(context, "解锁无损音质，享受高品质音乐", "立即解锁", "取消") {
    fun setOnUnlockListener(listener: () -> Unit) = apply { on(0, listener) }

    fun setOnCancelListener(listener: () -> Unit) = apply { on(1, listener) }
}
