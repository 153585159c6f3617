/*
 * Simple pages: each subclass passes a fixed title, and onCreateView shows it centered in a single
 * TextView.
 */
package androidmusic.playerfreejz.fragment.home

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

/** A page of the main screen that shows its title. */
open class PageFragment(private val title: String) : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        TextView(inflater.context).apply {
            text = title
            gravity = Gravity.CENTER
        }
}

/**
 * The subclasses have no-argument constructors, which the fragment framework needs when it
 * recreates them.
 */
class HomeRecordFragment : PageFragment("歌单")

class HomeToolFragment : PageFragment("工具")

class SetFragment : PageFragment("设置")
