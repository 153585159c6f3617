/*
 * Initializes the Umeng SDK with the app key and channel read from string resources, using the
 * phone device type.
 */
package androidmusic.playerfreejz.helper

import android.content.Context
import androidmusic.playerfreejz.R
import com.umeng.commonsdk.UMConfigure

object PushHelper {
    /** Umeng init, with the app key and channel of the resources. */
    fun init(context: Context) {
        UMConfigure.init(
            context, context.getString(R.string.umeng_app_key), context.getString(R.string.umeng_channel),
            UMConfigure.DEVICE_TYPE_PHONE, ""
        )
    }
}
