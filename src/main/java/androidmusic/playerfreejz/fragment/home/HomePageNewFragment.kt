/*
 * Builds the home page in code: a feed container that the hosting activity fills, above a list
 * bound to an ArrayAdapter. The fragment subscribes to EventBus while its view exists. On a type-9
 * scan event it queries MediaStore for audio titles on the main thread and replaces the list's
 * contents with them.
 */
package androidmusic.playerfreejz.fragment.home

import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import androidmusic.playerfreejz.activity.LZDEMainActivity
import androidmusic.playerfreejz.event.ScanSongEvent
import androidx.fragment.app.Fragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** The home page: a feed ad and the titles of the local audio found by the last scan. */
class HomePageNewFragment : Fragment() {
    private lateinit var adapter: ArrayAdapter<String>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            val feed = FrameLayout(context)
            addView(feed)
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1)
            addView(ListView(context).also { it.adapter = adapter })
            (activity as? LZDEMainActivity)?.loadSimpleAd(feed)
            // Paired with unregister in onDestroyView, so each created view registers exactly
            // once.
            EventBus.getDefault().register(this@HomePageNewFragment)
        }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScanSong(event: ScanSongEvent) {
        // Other types, such as 10, are left to other subscribers.
        if (event.type != 9) return
        val titles = ArrayList<String>()
        // Titles come back sorted by title. A null cursor leaves the list empty. The query runs on
        // the main thread because of ThreadMode.MAIN.
        requireContext().contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Audio.Media.TITLE),
            null, null, MediaStore.Audio.Media.TITLE
        )?.use { while (it.moveToNext()) titles.add(it.getString(0)) }
        // clear followed by addAll replaces the contents, so a second scan does not duplicate
        // titles.
        adapter.clear()
        adapter.addAll(titles)
    }
}
