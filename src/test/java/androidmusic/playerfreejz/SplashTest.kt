/*
 * Drives the splash activity under Robolectric through a first launch, with its agreement dialog
 * and install request, and through later launches whose stored user data lead straight to the
 * countdown and the splash ad, then checks how each path reaches the main screen. Tests that need
 * the backend start an AppServer on the port of the app's server_url, and stopServer ends it after
 * each test. A test that starts none runs with nothing listening on that port. laterLaunch seeds
 * UserInfoModel as a returning install before launching, and mainAfter or mainStarted then checks
 * that the splash asked for LZDEMainActivity.
 */
package androidmusic.playerfreejz

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidmusic.playerfreejz.activity.LZDEMainActivity
import androidmusic.playerfreejz.activity.LZDESplashActivity
import androidmusic.playerfreejz.csj.init.EventCounterHelper
import androidmusic.playerfreejz.utils.UserInfoModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.ads.StandInAdNetwork
import standin.server.AppServer
import java.net.URL

class SplashTest : AppTest() {
    private var server: AppServer? = null

    private fun startServer(banned: Set<String> = emptySet()) {
        server = AppServer(URL(APP.app.getString(R.string.server_url)).port, bannedDevices = banned)
    }

    @After
    fun stopServer() {
        server?.stop()
    }

    private fun agreeOnFirstLaunch(): LZDESplashActivity {
        val splash = launch(LZDESplashActivity::class.java)
        // Waits past the delay before the agreement dialog opens, so the tap finds its button.
        idle(300)
        tap("同意")
        return splash
    }

    /** Runs the splash on until it asks for the main screen, and opens it. */
    private fun mainAfter(splash: LZDESplashActivity): LZDEMainActivity {
        // Either signal ends the wait: the rise id filled in by an install reply, or the splash
        // having already jumped on when install gave nothing. The 15 s idle then outlasts the 8 s
        // fallback.
        waitFor { splash.findViewById<TextView>(R.id.my_tv_dj_number1).text.isNotEmpty() || AppConst.splashIsJumpMain }
        idle(15000)
        return started(splash) as LZDEMainActivity
    }

    private fun adContainer(splash: LZDESplashActivity) = splash.findViewById<FrameLayout>(R.id.splash_ad_container)

    @Test
    fun firstLaunchDisagreeClosesSplash() {
        val splash = launch(LZDESplashActivity::class.java)
        idle(300)
        assertTrue(dialogTexts().toString(), "不同意" in dialogTexts())
        tap("不同意")
        assertTrue(splash.isFinishing)
    }

    @Test
    fun agreeRecordsInstallAndReachesMain() {
        startServer()
        val splash = agreeOnFirstLaunch()
        val riseId = splash.findViewById<TextView>(R.id.my_tv_dj_number1)
        waitFor { riseId.text.isNotEmpty() }
        // A fresh server numbers devices from 1, and AppServer formats riseId as 100000 + id in
        // six digits, so id 1 gives 100001.
        assertEquals("1", UserInfoModel.getDjid())
        assertFalse(UserInfoModel.getIsFirstTime())
        // Checks only that the OAID and the risk string were fetched, not their values.
        assertTrue(AppConst.oaid.isNotEmpty() && AppConst.riskInfo.contains("emulator="))
        idle(3000)
        assertEquals("100001", riseId.text.toString())
        assertTrue(StandInAdNetwork.initialized)
        assertEquals(View.VISIBLE, adContainer(splash).visibility)
        assertEquals(1, EventCounterHelper.count())
        // The shown ad is never closed: the 8 s fallback opens the main screen.
        val main = mainAfter(splash)
        assertTrue(splash.isFinishing)
        assertEquals("100001", main.findViewById<TextView>(R.id.my_tv_dj_number).text.toString())

        // A later launch of the same device keeps its install id and goes straight to the countdown.
        val again = launch(LZDESplashActivity::class.java)
        // Also null when some other dialog is showing, so only the agreement dialog fails this
        // check.
        assertNull(dialog()?.takeIf { "同意" in dialogTexts() })
        idle(3100)
        assertEquals(View.VISIBLE, adContainer(again).visibility)
        assertEquals("1", UserInfoModel.getDjid())
    }

    @Test
    fun bannedDeviceReachesBanDialog() {
        startServer(banned = setOf("device-1"))
        mainAfter(agreeOnFirstLaunch())
        // The VIP popup of the first resume opens over it.
        assertTrue(ShadowDialog.getShownDialogs().any { it.isShowing && "设备异常！！" in texts(it.window!!.decorView) })
    }

    @Test
    fun serverDownStillReachesMain() {
        val splash = agreeOnFirstLaunch()
        waitFor { AppConst.splashIsJumpMain }
        idle(500)
        assertEquals(LZDEMainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertEquals("", UserInfoModel.getDjid())
    }

    private fun laterLaunch(original: Boolean = false, channel: String = "1"): LZDESplashActivity {
        UserInfoModel.setIsFirstTime(false)
        UserInfoModel.setDjid("7")
        UserInfoModel.setRiseId("100007")
        UserInfoModel.setIsOriginal(original)
        UserInfoModel.setIsCurrChannel(channel)
        // A limit of 10 sits above the 8.0 default eCPM of StandInAdNetwork fills, which is the
        // under-limit case.
        UserInfoModel.setCpmlimt(10f)
        return launch(LZDESplashActivity::class.java)
    }

    /**
     * Robolectric's nextStartedActivity takes the intent off the queue of started activities, so
     * each call uses up one start, and a repeated call is false unless another start happened.
     */
    private fun mainStarted(splash: LZDESplashActivity) =
        shadowOf(splash).nextStartedActivity?.component?.className == LZDEMainActivity::class.java.name

    @Test
    fun laterLaunchShowsSplashAdAndItsCloseOpensMain() {
        val splash = laterLaunch()
        assertEquals("100007", splash.findViewById<TextView>(R.id.my_tv_dj_number1).text.toString())
        idle(3100)
        assertTrue("广告" in texts(adContainer(splash)))
        idle(5000)
        // Five seconds with the ad open still don't open Main, because a later launch waits for
        // the ad's own close.
        assertFalse(mainStarted(splash))
        tap("关闭", adContainer(splash))
        idle(500)
        assertTrue(mainStarted(splash))
    }

    @Test
    fun leavingTheSplashStopsItsPendingWork() {
        // Left before the agreement's delay ends: no dialog opens.
        close(launch(LZDESplashActivity::class.java))
        idle(1000)
        assertNull(dialog())
        // Left while the countdown runs: no ad loads and Main is not asked for.
        val splash = laterLaunch()
        idle(500)
        close(splash)
        idle(15000)
        assertEquals(0, adContainer(splash).childCount)
        assertFalse(AppConst.splashIsJumpMain)
    }

    @Test
    fun noFillOpensMainAtOnce() {
        StandInAdNetwork.fill = false
        val splash = laterLaunch()
        idle(3600)
        assertTrue(mainStarted(splash))
    }

    @Test
    fun secondSplashOnlyForOriginalOffChannelZeroUnderCpmLimit() {
        val splash = laterLaunch(original = true)
        idle(3100)
        tap("关闭", adContainer(splash))
        idle(200)
        // PlaceholderAd tags its view with its slot, so this tag names the second ad's slot.
        assertEquals("splash_two", adContainer(splash).getChildAt(0).tag)
        idle(500)
        assertFalse(mainStarted(splash))
        tap("关闭", adContainer(splash))
        idle(500)
        assertTrue(mainStarted(splash))

        // Channel 0 fails the off-channel-zero rule, so the first close opens Main directly.
        val onChannelZero = laterLaunch(original = true, channel = "0")
        idle(3100)
        tap("关闭", adContainer(onChannelZero))
        idle(500)
        assertTrue(mainStarted(onChannelZero))
    }

    @Test
    fun goMainActivityLetsOnlyTheFirstCallerThrough() {
        val splash = laterLaunch()
        splash.goMainActivity()
        splash.goMainActivity()
        idle(15000)
        assertTrue(mainStarted(splash))
        // False because the first check used up the only start; two starts would have left one
        // still queued.
        assertFalse(mainStarted(splash))
    }
}
