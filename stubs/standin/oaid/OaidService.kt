// Stand-in for the phone vendor's OAID service, which can't be had here: a stable id from the device's Android id.
package standin.oaid

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import java.util.UUID

object OaidService {
    /** Answers on the main thread, as the vendor's callback does; "" when the device has no id. */
    fun request(context: Context, callback: (String) -> Unit) {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        val oaid = androidId?.let { UUID.nameUUIDFromBytes(it.toByteArray()).toString() } ?: ""
        Handler(Looper.getMainLooper()).post { callback(oaid) }
    }
}
