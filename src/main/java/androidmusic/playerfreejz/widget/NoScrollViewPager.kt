/*
 * Both touch handlers return false, so the pager neither takes touches from its children nor
 * drags. Taps still reach the page views.
 */
package androidmusic.playerfreejz.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/** A pager that the finger cannot swipe: pages change only through setCurrentItem. */
class NoScrollViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    override fun onInterceptTouchEvent(ev: MotionEvent) = false

    override fun onTouchEvent(ev: MotionEvent) = false
}
