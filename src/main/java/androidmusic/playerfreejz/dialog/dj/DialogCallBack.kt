/*
 * Declares the two answers a choice dialog can give, and a helper that builds a non-cancelable
 * AlertDialog for them.
 */
package androidmusic.playerfreejz.dialog.dj

import android.app.Activity
import androidx.appcompat.app.AlertDialog

interface DialogCallBack {
    fun buAgree()

    fun disagree()
}

/** A dialog that only its two buttons close. */
internal fun showChoiceDialog(activity: Activity, title: String, message: String, agree: String, disagree: String, callBack: DialogCallBack) {
    // Because of setCancelable(false), back and outside taps do nothing, so the dialog stays open
    // until one of its two buttons is tapped.
    AlertDialog.Builder(activity)
        .setTitle(title)
        .setMessage(message)
        .setCancelable(false)
        .setPositiveButton(agree) { _, _ -> callBack.buAgree() }
        .setNegativeButton(disagree) { _, _ -> callBack.disagree() }
        .show()
}
