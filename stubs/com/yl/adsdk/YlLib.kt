// Stand-in for the risk SDK (com.yl.adsdk), which no registry serves: reports the device's own risk signals.
package com.yl.adsdk

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.provider.Settings

object YlLib {
    fun getRiskInfo(context: Context): String {
        val debuggable = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        val adb = Settings.Global.getInt(context.contentResolver, Settings.Global.ADB_ENABLED, 0) == 1
        val emulator = Build.FINGERPRINT.contains("generic") || Build.FINGERPRINT.contains("robolectric")
        return "debuggable=$debuggable;adb=$adb;emulator=$emulator"
    }
}
