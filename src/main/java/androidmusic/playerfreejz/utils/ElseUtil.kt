/*
 * Converts a drawable's size from dp to pixels and sets it as the top compound drawable of a
 * RadioButton. setBounds is needed because setCompoundDrawables uses the bounds as given; for
 * example, 24 dp at density 2.0 becomes 48 px.
 */
package androidmusic.playerfreejz.utils

import android.content.Context
import android.widget.RadioButton

object ElseUtil {
    /** Puts the drawable above the button's text, sized in dp. */
    fun setDrawableForRadioButton(button: RadioButton, context: Context, resId: Int, widthDp: Int, heightDp: Int) {
        val drawable = context.getDrawable(resId)!!
        drawable.setBounds(0, 0, ScreenUtils.dip2px(widthDp, context), ScreenUtils.dip2px(heightDp, context))
        button.setCompoundDrawables(null, drawable, null, null)
    }
}
