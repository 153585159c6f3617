/*
 * Shows a non-cancelable explanation dialog before the permission request. The positive button
 * calls request, which goes on to the system prompt; the negative button calls deny. The dialog
 * stays open until one of the two is tapped.
 */
package androidmusic.playerfreejz.utils.xxperssion

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.hjq.permissions.IPermissionInterceptor

/** Explains why the permissions are wanted before Android is asked; backing out counts as denied. */
class PermissionInterceptor(private val title: String, private val message: String) : IPermissionInterceptor {
    override fun launchPermissionRequest(activity: Activity, permissions: List<String>, request: () -> Unit, deny: () -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton("授予") { _, _ -> request() }
            .setNegativeButton("取消") { _, _ -> deny() }
            .show()
    }
}
