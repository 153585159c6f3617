// Stand-in for XXPermissions (com.hjq.permissions), which no registry serves: asks Android and hands on its answer.
package com.hjq.permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

interface OnPermissionCallback {
    fun onGranted(permissions: MutableList<String>, allGranted: Boolean)

    fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {}
}

/** Runs before Android is asked: [request] asks it, [deny] ends the request as denied. */
interface IPermissionInterceptor {
    fun launchPermissionRequest(activity: Activity, permissions: List<String>, request: () -> Unit, deny: () -> Unit)
}

object XXPermissions {
    private fun isGranted(context: Context, permission: String) =
        if (permission == Manifest.permission.MANAGE_EXTERNAL_STORAGE) Environment.isExternalStorageManager()
        else context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

    fun isGranted(context: Context, vararg permissions: String) = permissions.all { isGranted(context, it) }

    fun with(activity: ComponentActivity) = Request(activity)

    /** The app's page in the system settings. */
    fun startPermissionActivity(activity: Activity) = activity.startActivity(
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName))
    )

    class Request(private val activity: ComponentActivity) {
        private var permissions = emptyArray<String>()
        private var interceptor: IPermissionInterceptor? = null

        fun permission(permissions: Array<String>) = apply { this.permissions = permissions }

        fun interceptor(interceptor: IPermissionInterceptor) = apply { this.interceptor = interceptor }

        // Android is asked even when every permission is already granted, unlike XXPermissions,
        // which then reports them as granted without a request.
        fun request(callback: OnPermissionCallback) {
            val interceptor = interceptor ?: return ask(callback)
            interceptor.launchPermissionRequest(activity, permissions.toList(), { ask(callback) }) {
                callback.onDenied(permissions.toMutableList(), false)
            }
        }

        /** MANAGE_EXTERNAL_STORAGE is granted on Android's all-files-access page, the others by its prompt. */
        private fun ask(callback: OnPermissionCallback) {
            lateinit var launcher: ActivityResultLauncher<*>
            val answered = { _: Any ->
                launcher.unregister()
                val denied = permissions.filterNot { isGranted(activity, it) }
                if (denied.isEmpty()) callback.onGranted(permissions.toMutableList(), true)
                else callback.onDenied(denied.toMutableList(), denied.none { activity.shouldShowRequestPermissionRationale(it) })
            }
            val registry = activity.activityResultRegistry
            if (Manifest.permission.MANAGE_EXTERNAL_STORAGE in permissions) {
                launcher = registry.register("xxpermissions", ActivityResultContracts.StartActivityForResult(), answered)
                    .apply { launch(Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + activity.packageName))) }
            } else {
                launcher = registry.register("xxpermissions", ActivityResultContracts.RequestMultiplePermissions(), answered)
                    .apply { launch(permissions) }
            }
        }
    }
}
