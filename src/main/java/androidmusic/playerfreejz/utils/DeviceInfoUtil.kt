/*
 * Reads device identifiers: the default WebView user agent, the ANDROID_ID setting (empty when
 * absent), and the OAID from OaidService. The OAID arrives in a callback and is stored in
 * AppConst.
 */
package androidmusic.playerfreejz.utils

import android.content.Context
import android.provider.Settings
import android.webkit.WebSettings
import androidmusic.playerfreejz.AppConst
import standin.oaid.OaidService

object DeviceInfoUtil {
    fun getWebViewUserAgent(context: Context): String = WebSettings.getDefaultUserAgent(context)

    fun getAndroidId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /** Gets the OAID from the vendor service; type 2 then reports the install with it. */
    fun init(context: Context, type: Int = 0) {
        OaidService.request(context) { oaid ->
            AppConst.oaid = oaid
            // Only type 2 reports the install, and only after the OAID is stored, so the request
            // carries it.
            if (type == 2) GetHttpDataUtil.setInstall(context, 2)
        }
    }
}
