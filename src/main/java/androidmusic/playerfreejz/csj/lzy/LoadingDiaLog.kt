/*
 * Builds its view in code: a padded LinearLayout, horizontal by default, holding a spinner and a
 * text. Back cannot cancel it, so whoever opens it must dismiss it, as LZYInitAdsUtils does.
 */
package androidmusic.playerfreejz.csj.lzy

import android.app.Dialog
import android.content.Context
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** A small dialog with a spinner and a text. */
class LoadingDiaLog(context: Context, text: String) : Dialog(context) {
    init {
        setCancelable(false)
        setContentView(LinearLayout(context).apply {
            setPadding(48, 48, 48, 48)
            addView(ProgressBar(context))
            addView(TextView(context).also { it.text = text })
        })
    }
}
