/*
 * Template for activities: onCreate inflates the subclass's layout with no parent and sets it as
 * content. It then calls initStatus and initView with that root, so the views exist before
 * initView runs.
 */
package androidmusic.playerfreejz.activity.base

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(getLayoutId(), null)
        setContentView(view)
        initStatus()
        initView(view, savedInstanceState)
    }

    abstract fun getLayoutId(): Int

    open fun initStatus() {}

    abstract fun initView(view: View, savedInstanceState: Bundle?)
}
