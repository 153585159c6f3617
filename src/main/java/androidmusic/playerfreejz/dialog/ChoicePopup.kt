/*
 * Base for the app's XPopup dialogs. Subclasses pass a fixed text and button labels, then bind
 * actions by index through on. onCreate fills the layout's three buttons in that order.
 */
package androidmusic.playerfreejz.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import androidmusic.playerfreejz.R
import com.lxj.xpopup.core.BasePopupView

/** A popup with a text and up to three buttons; each button closes it and runs its action. */
open class ChoicePopup(context: Context, private val text: String, private vararg val choices: String) :
    BasePopupView(context) {
    /**
     * One slot per label. A slot left null makes its button only close the popup.
     */
    private val actions = arrayOfNulls<() -> Unit>(choices.size)

    override fun getImplLayoutId() = R.layout.popup_choice

    override fun onCreate() {
        requireViewById<TextView>(R.id.tv_popup_text).text = text
        intArrayOf(R.id.btn_first, R.id.btn_second, R.id.btn_third).forEachIndexed { i, id ->
            val button = requireViewById<TextView>(id)
            if (i < choices.size) {
                button.text = choices[i]
                button.setOnClickListener {
                    // The popup is dismissed first and the action runs after, so a tap always
                    // closes it even when no action is bound.
                    dismiss()
                    actions[i]?.invoke()
                }
            } else {
                // Buttons beyond the labels are hidden; for example, two labels hide btn_third.
                button.visibility = View.GONE
            }
        }
    }

    protected fun on(choice: Int, action: () -> Unit) {
        actions[choice] = action
    }
}
