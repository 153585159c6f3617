// Stand-in for XPopup's popup base (com.lxj.xpopup.core), which no registry serves: shows the layout in a dialog over the activity.
package com.lxj.xpopup.core

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.Window
import android.widget.FrameLayout

abstract class BasePopupView(context: Context) : FrameLayout(context) {
    internal var dismissOnTouchOutside = true
    internal var dismissOnBackPressed = true
    private var dialog: Dialog? = null

    val isShow get() = dialog?.isShowing == true

    abstract fun getImplLayoutId(): Int

    /** Runs once, after the layout is inflated. */
    open fun onCreate() {}

    fun show(): BasePopupView {
        val dialog = dialog ?: Dialog(context).also {
            LayoutInflater.from(context).inflate(getImplLayoutId(), this)
            onCreate()
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            it.setContentView(this)
            dialog = it
        }
        dialog.setCanceledOnTouchOutside(dismissOnTouchOutside)
        dialog.setCancelable(dismissOnBackPressed)
        dialog.show()
        return this
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
