/*
 * Converts dp to px with rounding: 3 dp at density 1.5 gives 4.5 + 0.5 = 5, truncated to 5 px.
 */
package androidmusic.playerfreejz.utils

import android.content.Context

object ScreenUtils {
    fun dip2px(dp: Int, context: Context) = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
