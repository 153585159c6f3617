/*
 * Forwards error logs to android.util.Log.e with the given tag.
 */
package androidmusic.playerfreejz.csj.lzy

import android.util.Log

object LZYLog {
    fun e(tag: String, msg: String) = Log.e(tag, msg)
}
