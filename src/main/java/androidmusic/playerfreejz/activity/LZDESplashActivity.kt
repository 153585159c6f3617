/*
 * Runs the launch screen. From stored user state it either shows the agreement dialog, reports an
 * install, or animates the progress bar and starts a countdown whose tick reporting 11 requests a
 * splash ad. Results arrive through EventBus subscribers on the main thread (risk check,
 * activation) and through ad listener callbacks, and these lead to goMainActivity. That method
 * uses the process-wide AppConst.splashIsJumpMain flag so only its first call navigates. adHandler
 * holds the first ad's eight-second fallback and mHandler holds the start delays and the final
 * navigation; onDestroy clears both.
 */
package androidmusic.playerfreejz.activity

import android.animation.ObjectAnimator
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidmusic.playerfreejz.APP
import androidmusic.playerfreejz.AppConst
import androidmusic.playerfreejz.R
import androidmusic.playerfreejz.activity.base.BaseActivity
import androidmusic.playerfreejz.csj.AdCPNoLimitUtils
import androidmusic.playerfreejz.csj.AdSPTwoUtils
import androidmusic.playerfreejz.csj.AdSPUtils
import androidmusic.playerfreejz.csj.init.EventCounterHelper
import androidmusic.playerfreejz.csj.lzy.LZYLog
import androidmusic.playerfreejz.dialog.dj.AgreementDialog
import androidmusic.playerfreejz.dialog.dj.DialogCallBack
import androidmusic.playerfreejz.event.ActiveEvent
import androidmusic.playerfreejz.event.IpRiskEvent
import androidmusic.playerfreejz.helper.PushHelper
import androidmusic.playerfreejz.utils.CountDownTool
import androidmusic.playerfreejz.utils.DeviceInfoUtil
import androidmusic.playerfreejz.utils.GetHttpDataUtil
import androidmusic.playerfreejz.utils.ICountDown
import androidmusic.playerfreejz.utils.UserInfoModel

import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout

import com.bytedance.ads.convert.BDConvert
import com.google.gson.Gson
import com.umeng.commonsdk.utils.UMUtils
import com.yl.adsdk.YlLib

import io.reactivex.observers.DisposableObserver

import java.util.Timer

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LZDESplashActivity : BaseActivity() {
    /**
     * Read from the intent extra "position" and left at -1 when absent; the value 1 sets
     * AppConst.isWaked instead of clearing the stop and wake flags.
     */
    var position = -1
    private lateinit var splashAdContainer: FrameLayout
    var TAG = "SplashActivity"

    /**
     * Holds only ad-related delayed work, so removeCallbacksAndMessages(null) here cancels the ad
     * fallback without touching mHandler's start or navigation posts.
     */
    var adHandler = Handler(Looper.getMainLooper())

    /**
     * Set true once an ad loads or closes, or navigation starts; the countdown's finishTime
     * navigates only while it is still false.
     */
    var isShowAD = false
    /**
     * The value the bar is animated to before the countdown; each tick adds 3, so four ticks take
     * it from 76 to 88.
     */
    var progressIndex = 76
    private lateinit var tvTitle: TextView
    private lateinit var pbProgress: ProgressBar
    private lateinit var myTvDjNumber1: TextView

    var disposable: DisposableObserver<Any>? = null

    /**
     * First ad source state as written by its callbacks: 0 pending, 1 loaded, 2 failed or closed;
     * it appears only in logs.
     */
    var kpLoadIsSuccess = 0

    /**
     * Same 0/1/2 states for the second ad source.
     */
    var kpLoadIsSuccess2 = 0

    var kpIsShow = false

    var kpStart = false

    var isGread = false

    override fun initView(view: View, savedInstanceState: Bundle?) {
        tvTitle = findViewById<TextView>(R.id.tvTitle)
        pbProgress = findViewById<ProgressBar>(R.id.pbProgress)
        myTvDjNumber1 = findViewById<TextView>(R.id.my_tv_dj_number1)
        splashAdContainer = findViewById(R.id.splash_ad_container)
        clRefresh = findViewById(R.id.cl_refresh)
        llProgress = findViewById(R.id.ll_progress)
        tvRefresh = findViewById(R.id.tv_refresh)

        progressIndex = 76

        if (intent != null) {
            position = intent.getIntExtra("position", -1)
            Log.e(TAG, "position=" + position)
        }
        if (position != 1) {
            AppConst.isStopped = false
            AppConst.isWaked = false
        } else {
            AppConst.isWaked = true
        }
        isShowAD = false

        // Cleared so goMainActivity's once-only guard, which lives in AppConst and outlives this
        // instance, lets this splash navigate.
        AppConst.splashIsJumpMain = false

        //加载WebView获取UA
        try {
            WebView(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // A failed lookup leaves an empty user agent rather than aborting startup.
            AppConst.webViewUserAgent = DeviceInfoUtil.getWebViewUserAgent(this)
        } catch (e: Exception) {
            AppConst.webViewUserAgent = ""
        }

        setProgressBar(5)
        UserInfoModel.setIsFirstNormal(false)
        val isFirstTime = UserInfoModel.getIsFirstTime()
        // First launch waits for the user's choice in the dialog. Later launches set
        // firstRunRequestState to -1, which makes getHttpData skip its requests for the rest of
        // the process.
        if (isFirstTime) {//第一次进来
            firstShowDialog()
        } else {
            firstRunRequestState = -1
            if (!TextUtils.isEmpty(UserInfoModel.getDjid())) {//请求过
            } else {
                //查看是否上次进入的Main
                val infoMainactivity = UserInfoModel.getIsInfoMainactivity()
                // With no stored Djid and the flag that Main was reached last time, only the
                // install report starts and initView returns without animation or countdown, so
                // the bar stays at 5 until a subscribed event moves things on.
                if (infoMainactivity) {
                    callInstall()
                    return
                }
            }

            if (!TextUtils.isEmpty(UserInfoModel.getRiseId())) {
                myTvDjNumber1.setText(UserInfoModel.getRiseId())
            }

            AppConst.is_original = UserInfoModel.getIsOriginal()

            // Animates from 5 to progressIndex over 2000 ms, and the countdown is posted after the
            // same 2000 ms so its ticks continue from where the animation stops.
            val animator = ObjectAnimator.ofInt(pbProgress, "progress", 5, progressIndex)
            animator.setDuration(2000)
            animator.start()
            mHandler.postDelayed({
                startCountDownTool()
            },
                2000
            )
        }

    }

    fun firstShowDialog(){
        mHandler.postDelayed({
            // Shown after 300 ms; agreeing runs getHttpData, disagreeing finishes the activity
            // without going to Main.
            AgreementDialog.showDialog(this, object : DialogCallBack {
                override fun buAgree() {
                    getHttpData()
                }

                override fun disagree() {
                    finish()
                }
            })
        }, 300)
    }

    var status = 0

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageIpRiskEventEvent(t: IpRiskEvent) {
        // Marks the risk result as received and cancels timer before branching.
        isGHttp = true
        timer?.cancel()
        // Both outcomes branch on the same stored state and differ only on a first launch: high
        // risk shows the agreement dialog again, low risk goes straight to getHttpData. Users with
        // a stored Djid start the countdown; the rest report install.
        if (t.isRiskUser) {//高风险
            val firstTime = UserInfoModel.getIsFirstTime()
            if (firstTime) {//第一次进来
                firstShowDialog()
            } else if (!TextUtils.isEmpty(UserInfoModel.getDjid())) {//安装过


                startCountDownTool()
            } else {

                callInstall()
            }
        } else {
            val firstTime = UserInfoModel.getIsFirstTime()
            if (firstTime) {//没有风险

                getHttpData()
            } else if (!TextUtils.isEmpty(UserInfoModel.getDjid())) {//安装过


                startCountDownTool()
            } else {
                callInstall()

            }
        }
    }

    /**
     * 调用安装
     */
    fun callInstall() {
        Log.d(TAG, "splash setInstall")
        // Install is reported only while no Djid is stored; with an oaid it is sent directly,
        // otherwise DeviceInfoUtil.init is called with 2 to request one first.
        if (TextUtils.isEmpty(UserInfoModel.getDjid())) {

            if (!TextUtils.isEmpty(AppConst.oaid)) {
                GetHttpDataUtil.setInstall(this, 2)
            } else {//没有oaid，请求一次
                DeviceInfoUtil.init(this, 2)
            }
        }
    }


    /**
     * 开屏初始化
     */
    fun initKaiPing() {
        AppConst.is_original = UserInfoModel.getIsOriginal()
        // Resets both sources' state so a repeated load starts from pending.
        kpIsShow = false
        isShowAD = false
        kpLoadIsSuccess = 0
        kpLoadIsSuccess2 = 0
        Log.d(TAG, "SplashOneActivity 加载开屏: ")

        AdSPUtils.init(object : AdSPUtils.GmSplashAdListener {
            override fun onLoadFinish() {
                Log.d(TAG, "SplashOneActivity 展示开屏 kpLoadIsSuccess2:$kpLoadIsSuccess2,kpIsShow:$kpIsShow")
                isShowAD = true
                kpLoadIsSuccess = 1
                splashAdContainer.visibility = View.VISIBLE
                AdSPUtils.showSplash(splashAdContainer)
                EventCounterHelper.recordEvent()
                // Navigates 8 s after the ad is shown in case no close arrives; onLoadFail,
                // onClose and goMainActivity all clear it through adHandler.
                adHandler.postDelayed({
                    Log.e(TAG, "广告2计时销毁----------------")
                    goMainActivity()
                }, 8000)

            }

            override fun onLoadFail() {
                Log.d(TAG, "SplashOneActivity load 报错了 ")
                kpLoadIsSuccess = 2

                // The second source is tried only when is_original is set, the channel is not "0"
                // and the first source's spECP is below the stored limit. Example: spECP 5 with
                // limit 10 calls initKaiPing2; spECP 12 goes to Main.
                if (AppConst.is_original && AppConst.is_curr_channel != "0") {
                    if (AdSPUtils.spECP < UserInfoModel.getCpmlimt()) {
                        initKaiPing2()
                    } else {
                        goMainActivity()
                    }
                } else {
                    goMainActivity()
                }


                Log.d(TAG, "SplashTwoActivity adHandler 销毁动作 ")
                // Needed on the initKaiPing2 path, which does not reach goMainActivity, so the 8 s
                // fallback cannot cut the second ad short.
                adHandler.removeCallbacksAndMessages(null)
            }

            override fun onClose() {
                kpLoadIsSuccess = 2
                isShowAD = true
                if (AppConst.is_original && AppConst.is_curr_channel != "0") {
                    if (AdSPUtils.spECP < UserInfoModel.getCpmlimt()) {
                        initKaiPing2()
                    } else {
                        goMainActivity()
                    }
                } else {
                    goMainActivity()
                }


                Log.d(TAG, "SplashTwoActivity adHandler 销毁动作 ")
                adHandler.removeCallbacksAndMessages(null)
            }

        }, this, true)
    }

    /**
     * 第二次请求开屏
     */
    fun initKaiPing2() {
        AppConst.is_original = UserInfoModel.getIsOriginal()
        // Runs only while the stored original flag is set; otherwise the method does nothing.
        if (AppConst.is_original) {
            kpIsShow = false
            isShowAD = false
            kpLoadIsSuccess = 0
            kpLoadIsSuccess2 = 0
            Log.d(TAG, "SplashOneActivity 加载开屏: ")

            AdSPTwoUtils.init(object : AdSPTwoUtils.GmSplashAdListener {
                override fun onLoadFinish() {
                    Log.d(TAG, "SplashTwoActivity 展示开屏:kpLoadIsSuccess:$kpLoadIsSuccess,kpIsShow:$kpIsShow")
                    isShowAD = true
                    kpLoadIsSuccess2 = 1
                    splashAdContainer.visibility = View.VISIBLE

                    AdSPTwoUtils.showSplash(splashAdContainer)
                    EventCounterHelper.recordEvent()

                    Log.d(TAG, "SplashTwoActivity adHandler 销毁动作 ")
                    // Drops the first ad's fallback and posts none of its own, so leaving this ad
                    // depends on onLoadFail or onClose.
                    adHandler.removeCallbacksAndMessages(null)


                }

                override fun onLoadFail() {
                    Log.d(TAG, "SplashTwoActivity load 报错了 ")
                    kpLoadIsSuccess2 = 2

                    Log.d(TAG, "SplashTwoActivity adHandler 销毁动作 ")
                    adHandler.removeCallbacksAndMessages(null)

                    goMainActivity()
                }

                override fun onClose() {
                    isShowAD = true
                    kpLoadIsSuccess2 = 2
                    Log.d(TAG, "SplashTwoActivity load 开屏结束 ")

                    Log.d(TAG, "SplashTwoActivity adHandler 销毁动作 ")
                    adHandler.removeCallbacksAndMessages(null)

                    goMainActivity()
                }

            }, this, true)
            // Since is_original is true on this path, showTimeAdCp takes its else branch and calls
            // APP.initCp.
            showTimeAdCp()
        }
    }

    /**
     * 展插屏广告
     */
    fun showTimeAdCp() {
        Log.e(TAG, "showTimeAdCp:" + AdCPNoLimitUtils.isReady())

        // The no-limit interstitial is set up only when the check flag is unset and the app is not
        // original, and preloads if not ready; its listener only logs.
        if (!UserInfoModel.getIsCheckFlag() && !AppConst.is_original) {
            AdCPNoLimitUtils.init(this, object : AdCPNoLimitUtils.GirdMenuStateListener {
                override fun onShowError() {
                    Log.e(TAG, "AdCPNoLimitUtils onShowError")
                }

                override fun showVideoClosed() {
                    Log.e(TAG, "AdCPNoLimitUtils showVideoClosed")
                }

                override fun onError() {
                    Log.e(TAG, "AdCPNoLimitUtils onError")
                }

                override fun onSuccess() {
                    Log.e(TAG, "AdCPNoLimitUtils onSuccess")
                }
            })
            if (!AdCPNoLimitUtils.isReady()){
                AdCPNoLimitUtils.initPreloading()
            }

        }else{
            if (AppConst.is_original) {
                //初始化插屏
                APP.initCp(this)
            }
        }

    }

    @Synchronized
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun goMainActivity() {
        // With @Synchronized and this flag, later calls from ad callbacks, the fallback or the
        // countdown return here.
        if (AppConst.splashIsJumpMain) {
            LZYLog.e(TAG, "已经跳转过 MainActivity，拦截本次重复调用")
            return
        }
        AppConst.splashIsJumpMain = true

        //停止倒计时工具
        countDownTool?.stop()
        countDownTool = null

        adHandler.removeCallbacksAndMessages(null)


        isShowAD = true

        LZYLog.e(TAG, "执行跳转 MainActivity")

        AppConst.splashInfoShowMainCP = true

        // Forwards to Main after 500 ms, skipped if the activity is already finishing; onDestroy
        // also removes this post.
        mHandler.postDelayed({
            if (!isFinishing) {
                LZDEMainActivity.forward(this)
                finish()
            }
        }, 500L)

    }


    var timerNumber = 0
    var mHandler = Handler(Looper.getMainLooper())
    var countDownTool: ICountDown? = null

    private var myProgress  = 0

    var countDownTimerTwo: CountDownTimer? = null


    /**
     * 开启倒计时工具
     */
    fun startCountDownTool(){
        AppConst.is_original = UserInfoModel.getIsOriginal()


        Log.e(TAG, "startCountDownTool")
        // Each tick raises the bar by 3; the ad request fires only on the tick reporting 11, after
        // saving the current time with setSpTime.
        countDownTool = object: CountDownTool(12) {
            override fun onTick(second: Long) {
                progressIndex += 3
                Log.e(TAG, "当前倒计时：second：$second")
                if (second == 11L) {
                    UserInfoModel.setSpTime(System.currentTimeMillis())
                    initKaiPing()
                }
                setProgressBar(progressIndex)
            }

            override fun finishTime() {
                // If any ad state set isShowAD, navigation is left to the ad callbacks and
                // fallback. The bar is set to 100 after navigation is posted, and the move itself
                // waits 500 ms.
                if (!isShowAD) {//没有广告
                    goMainActivity()
                    setProgressBar(100)
                }
                countDownTool?.stop()
            }

        }
        countDownTool?.start()

    }



    /**
     * 设置进度条
     */
    fun setProgressBar(progress: Int) {
        pbProgress.progress = progress
    }

    var isGHttp = false

    companion object{
        /**
         * Process-wide guard for getHttpData: 0 lets it run once and is then raised to 1; -1, set
         * on returning launches, blocks it.
         */
        var firstRunRequestState = 0
    }

    /**
     * 安装和查验ip是否有风险
     */
    fun getHttpData() {
        // Runs on each call, before the first-time check.
        BDConvert.init(this, this)

        val isFirstTime = UserInfoModel.getIsFirstTime()
        if (!isFirstTime) {//不是第一次进来
            return
        }

        // Cleared before the requests, so the next launch takes the returning-user path even if no
        // reply arrives.
        UserInfoModel.setIsFirstTime(false)

        if (firstRunRequestState > 0) return
        if (firstRunRequestState == -1) return
        firstRunRequestState++

        UserInfoModel.setIsFirstTime(false)
        GetHttpDataUtil.getOutNetIP()
        AppConst.riskInfo = YlLib.getRiskInfo(this)
        AppConst.AndroidId = DeviceInfoUtil.getAndroidId(this)
        // Device info setup is delayed 1 s after the outer IP request, risk info and Android ID
        // reads.
        mHandler.postDelayed({
            DeviceInfoUtil.init(this)
        }, 1000)
    }


    var isKPStart: Int = 0

    /**
     * 友盟初始化
     */
    fun initUmeng() {
        // In the main process push setup runs on a new thread; elsewhere it runs on the caller's
        // thread.
        if (UMUtils.isMainProgress(this)) {
            //子线程中运行
            Thread { PushHelper.init(applicationContext) }.start()
        } else {
            PushHelper.init(applicationContext)
        }
    }

    override fun initStatus() {
        // Registration must happen before the risk and activation events arrive; onDestroy
        // unregisters.
        EventBus.getDefault().register(this)
    }

    private lateinit var clRefresh: ConstraintLayout
    private lateinit var llProgress: LinearLayout
    private lateinit var tvRefresh: TextView

    //EventBus 后台返回的事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageVideoEvent(t: ActiveEvent) {

        Log.e(TAG, "当前接口返回结果：" + Gson().toJson(t))
        // An active result hides the refresh view, starts SDKs and runs the same
        // animate-then-countdown path as a returning launch; false or null goes to Main at once.
        if (t.isActive == true) {
            clRefresh.visibility = View.GONE
            llProgress.visibility = View.VISIBLE
            //初始化Topon
            APP.initToponInit()
            //初始化Umeng
            initUmeng()


            val animator = ObjectAnimator.ofInt(pbProgress, "progress", 5, progressIndex)
            animator.setDuration(2000)
            animator.start()
            mHandler.postDelayed({
                startCountDownTool()
            },
                2000
            )

            if (!TextUtils.isEmpty(UserInfoModel.getRiseId())) {
                myTvDjNumber1.setText(UserInfoModel.getRiseId())
            }

        } else {//没激活成功
            goMainActivity()
        }
    }


    override fun onDestroy() {
        // Cancels every pending timer, countdown and handler post so no ad request or navigation
        // runs after destruction, then unregisters from EventBus.
        super.onDestroy()
        timer?.cancel()
        countDownTool?.stop()
        adHandler.removeCallbacksAndMessages(null)
        mHandler.removeCallbacksAndMessages(null)

        EventBus.getDefault().unregister(this)


    }

    var timer: Timer? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }
}
