/*
 * Persists a running count under one key. recordEvent reads the count and writes it plus one,
 * through an asynchronous apply.
 */
package androidmusic.playerfreejz.csj.init

import android.content.Context
import androidmusic.playerfreejz.APP

/** Counts the splash ads shown, kept between launches. */
object EventCounterHelper {
    private val sp get() = APP.app.getSharedPreferences("event_counter", Context.MODE_PRIVATE)

    fun count() = sp.getInt("splash_shown", 0)

    fun recordEvent() = sp.edit().putInt("splash_shown", count() + 1).apply()
}
