// Stand-in for the XPopup library (com.lxj.xpopup), which no registry serves: the builder members the app calls.
package com.lxj.xpopup

import android.content.Context
import com.lxj.xpopup.core.BasePopupView

object XPopup {
    class Builder(context: Context) {
        private var touchOutside = true
        private var backPressed = true

        fun dismissOnTouchOutside(dismiss: Boolean) = apply { touchOutside = dismiss }

        fun dismissOnBackPressed(dismiss: Boolean) = apply { backPressed = dismiss }

        /** The popups here close only through their own buttons, so there is nothing to dismiss by itself. */
        fun autoDismiss(dismiss: Boolean) = this

        /** No popup here has a text field. */
        fun autoOpenSoftInput(open: Boolean) = this

        fun asCustom(popup: BasePopupView) = popup.also {
            it.dismissOnTouchOutside = touchOutside
            it.dismissOnBackPressed = backPressed
        }
    }
}
