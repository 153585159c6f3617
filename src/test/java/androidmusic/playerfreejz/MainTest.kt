/*
 * Drives LZDEMainActivity through its tabs, the ban check, the install flags, its popups, the
 * permission flow and the exit path. main() sets the original flag and channel "1" before
 * launching, since the activity reads them while starting. mainAfterSplash also sets the splash
 * flag, so the first resume shows the VIP popup. Ads show up as dialogs whose text includes "广告",
 * which assertAdShown checks after advancing the looper.
 */
package androidmusic.playerfreejz

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.MatrixCursor
import android.net.Uri
import android.os.Process
import android.provider.MediaStore
import android.provider.Settings
import android.view.KeyEvent
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView
import androidmusic.playerfreejz.activity.LZDEMainActivity
import androidmusic.playerfreejz.event.ScanSongEvent
import androidmusic.playerfreejz.event.XXLEvent
import androidmusic.playerfreejz.utils.UserInfoModel
import androidx.viewpager.widget.ViewPager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess

class MainTest : AppTest() {
    /**
     * Channel "1" is set because channel "0" clears install, as
     * notOriginalOrChannelZeroClearsInstall shows.
     */
    private fun main(original: Boolean = true): LZDEMainActivity {
        AppConst.is_original = original
        UserInfoModel.setIsCurrChannel("1")
        return launch(LZDEMainActivity::class.java)
    }

    /** Main as the splash opens it: the first resume shows the VIP popup on an original build. */
    private fun mainAfterSplash(): LZDEMainActivity {
        AppConst.splashInfoShowMainCP = true
        return main()
    }

    private fun assertAdShown() {
        // Advances the looper 200 ms before reading the latest dialog.
        idle(200)
        assertTrue(dialogTexts().toString(), "广告" in dialogTexts())
    }

    @Test
    fun tabsSelectTheirPageAndHighlightOnlyThemselves() {
        UserInfoModel.setRiseId("100003")
        val main = main()
        val pages = ArrayList<Int>()
        // An anonymous object with a @Subscribe method collects the position of each XXLEvent.
        val listener = object {
            @Subscribe
            fun onPage(event: XXLEvent) {
                pages.add(event.position)
            }
        }
        EventBus.getDefault().register(listener)
        assertEquals("100003", main.findViewById<TextView>(R.id.my_tv_dj_number).text.toString())
        val tabs = listOf(R.id.button_main, R.id.button_list, R.id.button_tool, R.id.button_set)
        // Tabs are clicked from last to first, which is why the collected positions read 3, 2, 1,
        // 0.
        for ((page, tab) in tabs.withIndex().reversed()) {
            main.findViewById<RadioButton>(tab).performClick()
            assertEquals(page, main.findViewById<ViewPager>(R.id.viewPager).currentItem)
            for (other in tabs) {
                // Only the clicked tab shows tab_word; every other tab shows default_gray.
                val colour = main.getColor(if (other == tab) R.color.tab_word else R.color.default_gray)
                assertEquals(colour, main.findViewById<RadioButton>(other).currentTextColor)
            }
            assertAdShown()
            // Each tab click shows an interstitial, which is dismissed before the next click.
            dialog()!!.dismiss()
        }
        EventBus.getDefault().unregister(listener)
        assertEquals(listOf(3, 2, 1, 0), pages)
    }

    @Test
    fun banStatusOneShowsABlockingDialogThatEndsTheProcess() {
        // With ban status "1" on a non-original build, the blocking dialog appears, and install
        // still reads true before the tap ends the process.
        UserInfoModel.setBanStatus("1")
        main(original = false)
        assertEquals(listOf("设备异常！！", "确定"), dialogTexts())
        assertFalse(shadowOf(dialog()).isCancelable)
        assertTrue(AppConst.install)
        tap("确定")
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun notOriginalOrChannelZeroClearsInstall() {
        // A non-original launch clears install and records is_info_mainactivity.
        main(original = false)
        assertFalse(AppConst.install)
        assertTrue(UserInfoModel.getIsInfoMainactivity())

        // Second case: the original flag is set but the channel is "0", and is_original() still
        // comes out false because install is cleared.
        AppConst.install = true
        UserInfoModel.setIsCurrChannel("0")
        AppConst.is_original = true
        launch(LZDEMainActivity::class.java)
        assertFalse(AppConst.is_original())
    }

    @Test
    fun vipPopupLeadsThroughRewardToScanPopup() {
        val main = mainAfterSplash()
        assertTrue("立即领取" in dialogTexts())
        main.showVipDialog()
        // Calling showVipDialog again while the popup is open must not open a second one.
        assertEquals(1, ShadowDialog.getShownDialogs().count { "立即领取" in texts(it.window!!.decorView) })
        tap("立即领取")
        // The reward load shows LoadingDiaLog with this text, and the first-VIP flag is already
        // cleared at this point.
        assertTrue("领取中..." in dialogTexts())
        assertFalse(UserInfoModel.getIsFirstVip())
        assertAdShown()
        tap("关闭")
        assertTrue("立即扫描" in dialogTexts())
        tap("立即扫描")
        assertTrue("相关权限说明" in dialogTexts())
        // The closed reward ad aside: the interstitial that the scan asked for, and the one 1 s after resume.
        idle(1000)
        assertEquals(2, ShadowDialog.getShownDialogs().count { "广告" in texts(it.window!!.decorView) })
    }

    @Test
    fun grantedScanListsTheLocalAudio() {
        // Registers Songs under the MediaStore authority, so the home page's query returns its two
        // rows.
        Robolectric.setupContentProvider(Songs::class.java, MediaStore.AUTHORITY)
        val main = main()
        main.ScanLocalSQ()
        // Taps the PermissionInterceptor button that goes on to the system request.
        tap("授予")
        val request = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_MEDIA_AUDIO), request.requestedPermissions.toList())
        shadowOf(main).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        // The test grants the permission and calls onRequestPermissionsResult itself, standing in
        // for the system's answer.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        // A grant records scan type 9, which HomePageNewFragment reacts to, so both titles appear
        // on screen.
        assertEquals(9, AppConst.IsHomeScanSong)
        assertTrue(texts(main.window.decorView).containsAll(listOf("晴天", "稻香")))
        // Once granted, nothing is asked again.
        val shown = ShadowDialog.getShownDialogs().size
        main.ScanLocalSQ()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun deniedScanOffersTheSettingsPageNextTime() {
        val main = main()
        main.ScanLocalSQ()
        tap("授予")
        val request = shadowOf(main).lastRequestedPermission
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        // A denial stores 5 in APPLY_ONECE. The next ScanLocalSQ then offers the settings page
        // instead of asking again.
        assertEquals(5L, UserInfoModel.getAPPLY_ONECE())
        main.ScanLocalSQ()
        assertTrue("未授权" in dialogTexts())
        tap("前往授权")
        // The settings button starts the app's details settings page.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).nextStartedActivity.action)
    }

    @Test
    fun scanSongEventTenOpensLosslessPopup() {
        main()
        // Type 10 reaches the activity's subscriber, which opens LosslessUnlockPopup; its unlock
        // button shows an ad.
        EventBus.getDefault().post(ScanSongEvent(10))
        idle()
        tap("立即解锁")
        assertAdShown()
    }

    @Test
    fun backOpensExitPopupWhoseExitShowsTheAdThenMovesBack() {
        val main = main()
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue("再听一会" in dialogTexts())
        // Back inside the exit popup leaves it open.
        dialog()!!.onBackPressed()
        assertTrue("再听一会" in dialogTexts())
        idle(200)
        // "再听一会" still shows the ad but does not move the task back; "退出" does, once the ad
        // closes.
        tap("再听一会")
        assertAdShown()
        tap("关闭")
        assertFalse(shadowOf(main).isTaskMovedToBack)

        main.showExitDialog()
        idle(200)
        tap("退出")
        assertAdShown()
        tap("关闭")
        assertTrue(shadowOf(main).isTaskMovedToBack)
    }

    @Test
    fun exitWithNoAdReadyMovesBackAtOnce() {
        // With fill off, no interstitial exists, so exit moves the task back at once instead of
        // waiting for an ad to close.
        standin.ads.StandInAdNetwork.fill = false
        val main = main()
        main.showExitDialog()
        idle(200)
        tap("退出")
        assertTrue(shadowOf(main).isTaskMovedToBack)
    }

    @Test
    fun vipDialogLeadsToAgreementThenInterstitial() {
        val main = main()
        main.firstShowVipDialog()
        tap("领取")
        assertAdShown()
        tap("关闭")
        // After the reward closes, the agreement dialog follows. Agreeing clears is_first_normal,
        // and an interstitial appears 1 s later.
        tap("同意")
        assertFalse(UserInfoModel.getIsFirstNormal())
        idle(1000)
        assertAdShown()
    }

    @Test
    fun loadSimpleAdPutsAFeedAdIntoTheContainer() {
        val main = main()
        val container = FrameLayout(main)
        main.addContentView(container, FrameLayout.LayoutParams(-1, 300))
        main.loadSimpleAd(container)
        idle(200)
        assertTrue("广告" in texts(container))
        // forward starts LZDEMainActivity from the given activity.
        LZDEMainActivity.forward(main)
        assertEquals(LZDEMainActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    /**
     * A minimal provider that returns the same two titles for any query; its write methods do
     * nothing.
     */
    class Songs : ContentProvider() {
        override fun onCreate() = true

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            MatrixCursor(arrayOf(MediaStore.Audio.Media.TITLE)).apply {
                addRow(arrayOf("晴天"))
                addRow(arrayOf("稻香"))
            }

        override fun getType(uri: Uri) = null

        override fun insert(uri: Uri, values: ContentValues?) = null

        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0

        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
