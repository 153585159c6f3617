/*
 * Counts down on the main thread. start posts the runnable after one second; each run decrements
 * left, reports it and reposts until left reaches zero. For example, seconds = 3 gives onTick(2),
 * onTick(1), onTick(0) and then finishTime.
 */
package androidmusic.playerfreejz.utils

import android.os.Handler
import android.os.Looper

/** One tick a second on the main thread, reporting seconds - 1 down to 0, then finishTime. */
abstract class CountDownTool(private val seconds: Int) : ICountDown {
    private val handler = Handler(Looper.getMainLooper())
    private var left = seconds
    private val tick = object : Runnable {
        override fun run() {
            onTick((--left).toLong())
            if (left > 0) handler.postDelayed(this, 1000) else finishTime()
        }
    }

    abstract fun onTick(second: Long)

    abstract fun finishTime()

    override fun start() {
        // left is reset here, so a start after stop counts from the full value again.
        left = seconds
        handler.postDelayed(tick, 1000)
    }

    override fun stop() = handler.removeCallbacks(tick)
}
