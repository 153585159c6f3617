/*
 * Two-button popup. Each setter binds one button's action and returns the popup so calls can be
 * chained.
 */
package androidmusic.playerfreejz.dialog

import android.content.Context

class ScanMusicPopup(context: Context) : ChoicePopup(context, "扫描手机里的本地音乐，一键导入播放列表", "立即扫描", "取消") {
    fun setOnScanListener(listener: () -> Unit) = apply { on(0, listener) }

    fun setOnCancelListener(listener: () -> Unit) = apply { on(1, listener) }
}
