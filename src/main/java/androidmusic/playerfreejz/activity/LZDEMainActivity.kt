/*
 * Hosts the main screen: a four-page pager of home fragments kept in step with a bottom radio
 * group, plus a chain of popups, permission requests and interstitial-ad helpers. onCreate builds
 * the views, the pager and the tab listener in that order, then checks the ban status stored in
 * UserInfoModel before touching the install flag. Page swipes and tab taps drive each other: a
 * selected page checks its radio button, and a checked button moves the pager and restyles all
 * four tabs. A one-shot AppConst flag read in onResume starts a VIP popup chain that can end in a
 * storage-permission request announced over EventBus, and an incoming ScanSongEvent of type 10
 * opens the third popup. In is_original builds the back key opens an exit popup whose buttons go
 * through an ad helper before the task may be moved to the back.
 */
package androidmusic.playerfreejz.activity

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Process
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidmusic.playerfreejz.AppConst
import androidmusic.playerfreejz.R
import androidmusic.playerfreejz.adapter.MainFragmentAdapter
import androidmusic.playerfreejz.csj.AdCPNoLimitUtils
import androidmusic.playerfreejz.csj.AdCPThreeUtils
import androidmusic.playerfreejz.csj.AdCPTwoUtils
import androidmusic.playerfreejz.csj.AdCPUtils
import androidmusic.playerfreejz.csj.AdFeedSimpleOneUtils
import androidmusic.playerfreejz.csj.HDSAllAdsUtils
import androidmusic.playerfreejz.csj.init.LZYInitAdsUtils
import androidmusic.playerfreejz.csj.lzy.LZYLog
import androidmusic.playerfreejz.csj.lzy.LoadingDiaLog
import androidmusic.playerfreejz.dialog.ExitDialogPopup
import androidmusic.playerfreejz.dialog.ScanMusicPopup
import androidmusic.playerfreejz.dialog.dj.AgreementDialog
import androidmusic.playerfreejz.dialog.dj.DialogCallBack
import androidmusic.playerfreejz.dialog.dj.VipDialog
import androidmusic.playerfreejz.event.ScanSongEvent
import androidmusic.playerfreejz.event.XXLEvent
import androidmusic.playerfreejz.fragment.home.HomePageNewFragment
import androidmusic.playerfreejz.fragment.home.HomeRecordFragment
import androidmusic.playerfreejz.fragment.home.HomeToolFragment
import androidmusic.playerfreejz.fragment.home.SetFragment
import androidmusic.playerfreejz.utils.ElseUtil.setDrawableForRadioButton
import androidmusic.playerfreejz.utils.ScreenUtils
import androidmusic.playerfreejz.utils.UserInfoModel
import androidmusic.playerfreejz.utils.xxperssion.PermissionInterceptor
import androidmusic.playerfreejz.widget.NoScrollViewPager

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.navigationBarHeight
import com.gyf.immersionbar.ktx.statusBarHeight
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.LosslessUnlockPopup
import unnamed.VipPopup

// 主界面
class LZDEMainActivity : AppCompatActivity() {

    val TAG = "MainActivity"
    lateinit var topLinearLayout: LinearLayout
    lateinit var viewPager: NoScrollViewPager
    /**
     * Pages handed to MainFragmentAdapter; index order 0..3 must match the button mapping in
     * onPageSelected and in initRadioGroupSetting, or tabs and pages drift apart.
     */
    private var fragments: MutableList<Fragment> = ArrayList()
    //底部导航
    lateinit var bottomRadioGroup: RadioGroup
    lateinit var mainRadioButton: RadioButton
    lateinit var listRadioButton: RadioButton
    lateinit var toolRadioButton: RadioButton
    lateinit var setRadioButton: RadioButton

    /**
     * Shows the rise id from UserInfoModel; keeps its layout text when that id is null or empty.
     */
    lateinit var my_tv_dj_number: TextView

    /**
     * API 23 is required because initRadioGroupSetting calls Context.getColor(int), which first
     * appeared in that level.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .transparentNavigationBar()
            .init()

        // EventBus throws if an already registered subscriber registers again, so registration is
        // guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // initView must run first: the other two setup calls read the lateinit view fields, which
        // would throw UninitializedPropertyAccessException if still unset.
        initView()
        initViewpagerSetting()
        initRadioGroupSetting()
        //设备风控状态为 1 时提示设备异常
        // A ban status of "1" shows a blocking dialog and returns early, so the install flag and
        // the main-activity flag below are never set for such a device. The views and pager are
        // already built, so the layout stays visible behind the dialog.
        if (UserInfoModel.getBanStatus() == "1") {
            showAlertDialog()
            return
        }
        // The install flag is cleared when the build is not original or the current-channel value
        // is exactly "0"; otherwise it keeps whatever AppConst already holds.
        if (!AppConst.is_original() || UserInfoModel.getIsCurrChannel() == "0") {
            AppConst.set_install(false)
        }
        UserInfoModel.setIsInfoMainactivity(true)
    }


    /**
     * The dialog cannot be dismissed with back because of setCancelable(false); the key listener
     * consumes only KEYCODE_SEARCH and leaves other keys to default handling. Confirming ends the
     * app by killing its own process id.
     */
    fun showAlertDialog() {
        AlertDialog.Builder(this)
            .setMessage("设备异常！！")
            .setPositiveButton("确定") { di: DialogInterface?, i: Int ->
                Process.killProcess(
                    Process.myPid()
                )
            }.create().apply {
                setCancelable(false)
                setOnKeyListener { di: DialogInterface?, i: Int, ke: KeyEvent? ->
                    i == KeyEvent.KEYCODE_SEARCH
                }
                show()
            }
    }

    private fun initView() {
        topLinearLayout = findViewById(R.id.main_top)
        viewPager = findViewById(R.id.viewPager)
        bottomRadioGroup = findViewById(R.id.radiogroup)
        mainRadioButton = findViewById(R.id.button_main)
        listRadioButton = findViewById(R.id.button_list)
        toolRadioButton = findViewById(R.id.button_tool)
        setRadioButton = findViewById(R.id.button_set)
        my_tv_dj_number = findViewById(R.id.my_tv_dj_number)
        // TextUtils.isEmpty covers both null and "", so the view text is only replaced by a real
        // id.
        if (!TextUtils.isEmpty(UserInfoModel.getRiseId())){
            my_tv_dj_number.text = UserInfoModel.getRiseId()
        }

        // The status bar is made transparent in onCreate, so its height becomes top padding to
        // keep content below it; the bottom 12 dp is converted to pixels by ScreenUtils.dip2px.
        topLinearLayout.setPadding(
            0,
            statusBarHeight,
            0,
            ScreenUtils.dip2px(12, this)
        )

        // The navigation bar is also transparent, so its height is added under the tabs, with 10
        // dp converted to pixels on top.
        bottomRadioGroup.setPadding(
            0,
            ScreenUtils.dip2px(10, this),
            0,
            navigationBarHeight
        )

        // Starting icons match page 0: the main tab gets its "_down" drawable and the others their
        // normal ones, each passed 30 and 30 as size.
        setDrawableForRadioButton(
            mainRadioButton,
            this,
            R.drawable.tabbar_song_down,
            30,
            30
        )
        setDrawableForRadioButton(listRadioButton, this, R.drawable.gedan2, 30, 30)
        setDrawableForRadioButton(toolRadioButton, this, R.drawable.tabbar_playlist, 30, 30)
        setDrawableForRadioButton(setRadioButton, this, R.drawable.tabbar_style, 30, 30)
    }

    fun initViewpagerSetting() {
        fragments.add(HomePageNewFragment())
        fragments.add(HomeRecordFragment())
        fragments.add(HomeToolFragment())
        fragments.add(SetFragment())

        // The pager starts on page 0, the home page, in line with the main tab icon set in
        // initView.
        viewPager.adapter = MainFragmentAdapter(supportFragmentManager, fragments)
        viewPager.currentItem = 0
        // With four pages, a limit of 4 keeps every page alive from any position, so switching
        // tabs does not rebuild fragments.
        if (UserInfoModel.getIsCurrChannel() != "0") {
            viewPager.offscreenPageLimit = 4
        } else {
            viewPager.offscreenPageLimit = 4
        }
        viewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {
            }

            // Fires for swipes and for tab taps. Posts XXLEvent with the index to all subscribers,
            // then checks the matching button; index 3 or above falls to the settings button. No
            // loop forms: RadioGroup.check returns early for the id already checked, and ViewPager
            // ignores a currentItem equal to the current page.
            override fun onPageSelected(position: Int) {
                EventBus.getDefault().post(XXLEvent(position))
                when (position) {
                    0 -> {
                        bottomRadioGroup.check(R.id.button_main)
                    }
                    1 -> {
                        bottomRadioGroup.check(R.id.button_list)
                    }
                    2 -> {
                        bottomRadioGroup.check(R.id.button_tool)
                    }
                    else -> {
                        bottomRadioGroup.check(R.id.button_set)
                    }
                }
                //主界面插屏掉出
                HDSAllAdsUtils.showACpTurnNormal(this@LZDEMainActivity)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        UserInfoModel.setIsInfoMainactivity(true)

    }


    @RequiresApi(Build.VERSION_CODES.M)
    fun initRadioGroupSetting() {
        // Each branch sets the page, then restyles all four buttons: the chosen one gets its
        // selected drawable and tab_word color, the rest their normal drawable and default_gray.
        // The else branch handles button_set and any other id, so -1 from a cleared group would
        // also land on page 3.
        bottomRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                // The list tab is the odd one out: gedan when selected, gedan2 otherwise, while
                // the other tabs use a "_down" suffix for the selected state.
                R.id.button_list -> {
                    viewPager.currentItem = 1
                    setDrawableForRadioButton(
                        mainRadioButton,
                        this,
                        R.drawable.tabbar_song,
                        30,
                        30
                    )
                    mainRadioButton.setTextColor(getColor(R.color.default_gray))

                    setDrawableForRadioButton(listRadioButton, this, R.drawable.gedan, 30, 30)
                    listRadioButton.setTextColor(getColor(R.color.tab_word))

                    setDrawableForRadioButton(
                        toolRadioButton,
                        this,
                        R.drawable.tabbar_playlist,
                        30,
                        30
                    )
                    toolRadioButton.setTextColor(getColor(R.color.default_gray))

                    setDrawableForRadioButton(
                        setRadioButton,
                        this,
                        R.drawable.tabbar_style,
                        30,
                        30
                    )
                    setRadioButton.setTextColor(getColor(R.color.default_gray))
                }
                R.id.button_main -> {
                    viewPager.currentItem = 0

                    setDrawableForRadioButton(
                        mainRadioButton,
                        this,
                        R.drawable.tabbar_song_down,
                        30,
                        30
                    )
                    mainRadioButton.setTextColor(getColor(R.color.tab_word))

                    setDrawableForRadioButton(listRadioButton, this, R.drawable.gedan2, 30, 30)
                    listRadioButton.setTextColor(getColor(R.color.default_gray))

                    setDrawableForRadioButton(
                        toolRadioButton,
                        this,
                        R.drawable.tabbar_playlist,
                        30,
                        30
                    )
                    toolRadioButton.setTextColor(getColor(R.color.default_gray))

                    setDrawableForRadioButton(
                        setRadioButton,
                        this,
                        R.drawable.tabbar_style,
                        30,
                        30
                    )
                    setRadioButton.setTextColor(getColor(R.color.default_gray))
                }
                R.id.button_tool -> {
                    viewPager.currentItem = 2
                    setDrawableForRadioButton(
                        mainRadioButton,
                        this,
                        R.drawable.tabbar_song,
                        30,
                        30
                    )
                    mainRadioButton.setTextColor(getColor(R.color.default_gray))

                    setDrawableForRadioButton(listRadioButton, this, R.drawable.gedan2, 30, 30)
                    listRadioButton.setTextColor(getColor(R.color.default_gray))

                    setDrawableForRadioButton(
                        toolRadioButton,
                        this,
                        R.drawable.tabbar_playlist_down,
                        30,
                        30
                    )
                    toolRadioButton.setTextColor(getColor(R.color.tab_word))

                    setDrawableForRadioButton(
                        setRadioButton,
                        this,
                        R.drawable.tabbar_style,
                        30,
                        30
                    )
                    setRadioButton.setTextColor(getColor(R.color.default_gray))
                }
                else -> {
                    viewPager.currentItem = 3
                    setDrawableForRadioButton(
                        mainRadioButton,
                        this,
                        R.drawable.tabbar_song,
                        30,
                        30
                    )
                    mainRadioButton.setTextColor(getColor(R.color.default_gray))

                    setDrawableForRadioButton(listRadioButton, this, R.drawable.gedan2, 30, 30)
                    listRadioButton.setTextColor(getColor(R.color.default_gray))

                    setDrawableForRadioButton(
                        toolRadioButton,
                        this,
                        R.drawable.tabbar_playlist,
                        30,
                        30
                    )
                    toolRadioButton.setTextColor(getColor(R.color.default_gray))

                    setDrawableForRadioButton(
                        setRadioButton,
                        this,
                        R.drawable.tabbar_style_down,
                        30,
                        30
                    )
                    setRadioButton.setTextColor(getColor(R.color.tab_word))
                }
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // The flag is cleared before use, so the popup and the ad run once per time it is set, not
        // on every resume. The VIP popup also needs an original build and the first-VIP flag; the
        // ad is posted 1000 ms later on this thread's looper either way.
        if (AppConst.splashInfoShowMainCP) {
            AppConst.splashInfoShowMainCP = false
            if (AppConst.is_original()) {
                if (UserInfoModel.getIsFirstVip()) {
                    showVipDialog()
                }
            }
            Handler().postDelayed({
                showAdCpOne()
            }, 1000)
        }


    }

    /**
     * 显示 开通vip弹窗
     */
    private var vipPopupView: BasePopupView? = null
    fun showVipDialog() {
        // A popup that is still showing is left alone, so repeated calls do not stack copies; a
        // dismissed instance is replaced by a new one.
        vipPopupView?.takeIf { it.isShow }?.apply {
            return
        }
        vipPopupView = XPopup.Builder(this)
            .dismissOnTouchOutside(false)
            .asCustom(
                VipPopup(this)
                    .setOnConfirmListener {
                        // The first-VIP flag is cleared before the ad, so this popup will not
                        // return even if the ad fails. The loading dialog is passed to
                        // showAdJLTurn, and the local flag lets showVip2Dialog run at most once
                        // even if the callback is invoked repeatedly.
                        UserInfoModel.setIsFirstVip(false)
                        val log = LoadingDiaLog(this, "领取中...")
                        log.show()
                        var isAdCallbackExecuted = false
                        LZYInitAdsUtils("", this).showAdJLTurn(log) {
                            if (!isAdCallbackExecuted) {
                                isAdCallbackExecuted = true
                                // 此段代码块只会执行一次
                                showVip2Dialog()
                            }
                        }

                    }.setOnCancelListener {

                    })
            .show()
    }

    /**
     * 显示vip二级弹窗
     */
    private var vip2PopupView: BasePopupView? = null
    fun showVip2Dialog() {
        // Same show-once guard as showVipDialog. Its scan button runs the ad helper, then
        // ScanLocalSQ; cancel does nothing further.
        vip2PopupView?.takeIf { it.isShow }?.apply {
            return
        }
        vip2PopupView = XPopup.Builder(this)
            .dismissOnTouchOutside(false)
            .asCustom(
                ScanMusicPopup(this)
                    .setOnScanListener {
                        //扫描歌曲前展示插屏
                        HDSAllAdsUtils.showACpTurnNormal(this)
                        ScanLocalSQ()
                    }.setOnCancelListener {

                    })
            .show()
    }

    /**
     * 显示vip-3级弹窗
     */
    private var vip3PopupView: BasePopupView? = null
    fun showVip3Dialog() {
        // Opened by onMessageCPTwo; unlocking only calls the ad helper.
        vip3PopupView?.takeIf { it.isShow }?.apply {
            return
        }
        vip3PopupView = XPopup.Builder(this)
            .dismissOnTouchOutside(false)
            .asCustom(
                LosslessUnlockPopup(this)
                    .setOnUnlockListener {
                        HDSAllAdsUtils.showACpTurnNormal(this)
                    }.setOnCancelListener {

                    })
            .show()
    }

    fun ScanLocalSQ(){
        // On API 33 and up READ_MEDIA_AUDIO is requested; below that, MANAGE_EXTERNAL_STORAGE.
        // When the chosen permission is already granted the method does nothing: the scan event is
        // posted only from onGranted after a new request.
        val permissionName: Array<String>
        //判断系统为 Android T 版本的时候使用新的读取音频权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionName = arrayOf(
                Manifest.permission.READ_MEDIA_AUDIO
            )
        } else {
            permissionName = arrayOf(
                Manifest.permission.MANAGE_EXTERNAL_STORAGE,
            )
        }

        if (!XXPermissions.isGranted(this, *permissionName)){
            Log.e("ScanLocalSQ: ",UserInfoModel.getAPPLY_ONECE().toString())
            // onDenied stores 5, so after the first denial later calls skip the request and show a
            // dialog whose button opens the settings page through
            // XXPermissions.startPermissionActivity. Any other stored value, such as the one
            // before any denial, leads to a fresh request with an explanation interceptor.
            if (UserInfoModel.getAPPLY_ONECE()==5L){
                android.app.AlertDialog.Builder(this)
                    .setTitle("未授权")
                    .setMessage("您未授予访问文件权限，暂无法使用该功能，清前往授权")
                    .setPositiveButton("前往授权") { dialogInterface: DialogInterface?, i: Int ->
                        XXPermissions.startPermissionActivity(this)
                    }
                    .setNegativeButton("取消", null)
                    .show()
            }else{
                //没有权限的时候请求权限
                XXPermissions.with(this)
                    .permission(permissionName)
                    .interceptor(
                        PermissionInterceptor("相关权限说明", "获取存储空间权限，用于获取您手机内的音频文件信息")
                    )
                    .request(object : OnPermissionCallback{
                        // Stores 9 in AppConst.IsHomeScanSong and posts it in a ScanSongEvent;
                        // onMessageCPTwo in this class reacts only to type 10.
                        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                            AppConst.IsHomeScanSong = 9
                            EventBus.getDefault().post(ScanSongEvent(AppConst.IsHomeScanSong))
                        }

                        override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                            // Written on every denial, whatever doNotAskAgain holds; this value
                            // switches later calls to the settings dialog.
                            UserInfoModel.setAPPLY_ONECE(5)
                            super.onDenied(permissions, doNotAskAgain)
                        }

                    })

            }

        }
    }




    /**
     * 第一次显示协议弹窗
     */
    fun firstShowAdDialog() {
        // Both answers go on to showAdCpTwo1, but only agreeing clears the first-normal flag, so
        // after a refusal the flag stays set and the branches that check it can show this dialog
        // again.
        AgreementDialog.showDialog(this, object : DialogCallBack {
            override fun buAgree() {
                UserInfoModel.setIsFirstNormal(false)
                showAdCpTwo1()
            }

            override fun disagree() {
                showAdCpTwo1()
            }
        })

    }

    /**
     * 第一次显示vip弹窗
     */
    fun firstShowVipDialog() {
        // Agreeing shows a loading dialog and runs showAdJLTurn first; both answers then pick the
        // agreement dialog while the first-normal flag is set, otherwise showAdCpOne1.
        VipDialog.showDialog(this, object : DialogCallBack {
            override fun buAgree() {
                val loadingDiaLog = LoadingDiaLog(this@LZDEMainActivity, "加载中...")
                loadingDiaLog.show()
                LZYInitAdsUtils("", this@LZDEMainActivity).showAdJLTurn(loadingDiaLog) {
                    if (UserInfoModel.getIsFirstNormal()) {
                        firstShowAdDialog()
                    } else {
                        showAdCpOne1()
                    }
                }
            }

            override fun disagree() {
                if (UserInfoModel.getIsFirstNormal()) {
                    firstShowAdDialog()
                } else {
                    showAdCpOne1()
                }
            }
        })
    }

    /**
     * cp1 插屏弹框
     */
    fun showAdCpOne1() {
        // Only original builds. The listener is registered before the ready check, so a preload
        // started below reports back through onSuccess, which shows the ad. A load error always
        // falls back to the agreement dialog; a closed or failed-to-show ad leads there only while
        // the first-normal flag is still set.
        if (AppConst.is_original()) {
            AdCPNoLimitUtils.init(this, object : AdCPNoLimitUtils.GirdMenuStateListener {
                override fun onSuccess() {
                    LZYLog.e("TAG", "first one cp onSuccess")
                    AdCPNoLimitUtils.showInterstitialFullAd(this@LZDEMainActivity)
                }

                override fun onError() {
                    LZYLog.e("TAG", "first one cp onError")
                    firstShowAdDialog()
                }

                override fun showVideoClosed() {
                    if (UserInfoModel.getIsFirstNormal()) {
                        firstShowAdDialog()
                    }
                }

                override fun onShowError() {
                    if (UserInfoModel.getIsFirstNormal()) {
                        firstShowAdDialog()
                    }
                }
            })
            if (!AdCPNoLimitUtils.isReady()) {
                AdCPNoLimitUtils.initPreloading("")
            } else {
                AdCPNoLimitUtils.showInterstitialFullAd(this)
            }
        }
    }
    /**
     * cp2 插屏弹框
     */

    fun showAdCpTwo1() {
        // AppConst.isWaked is cleared first. Only onSuccess acts, by showing the loaded ad. If
        // none is ready, the preload is started 1000 ms later and only in original builds; a ready
        // ad is shown at once in any build.
        AppConst.isWaked = false
        AdCPUtils.init(this, object : AdCPUtils.GirdMenuStateListener {
            override fun onShowError() {
            }

            override fun onSuccess() {
                LZYLog.e("TAG", "first two cp onSuccess")
                AdCPUtils.showInterstitialFullAd(this@LZDEMainActivity)
            }
            override fun onError() {
                LZYLog.e("TAG", "first two cp onError")
            }

            override fun showVideoClosed() {
            }
        })
        if (!AdCPUtils.isReady()) {
            Handler().postDelayed({
                if (AppConst.is_original()) {
                    AdCPUtils.initPreloading("")
                }
            }, 1000)
        } else {
            AdCPUtils.showInterstitialFullAd(this)
        }
    }
    /**
     * 进入主界面后的插屏弹框
     */
    fun showAdCpOne() {
        // Runs when the check flag is false or the build is original. Same register, then
        // preload-or-show pattern as showAdCpOne1, but without the agreement-dialog fallbacks.
        if (!UserInfoModel.getIsCheckFlag()  ||  AppConst.is_original()) {
            AdCPNoLimitUtils.init(this, object : AdCPNoLimitUtils.GirdMenuStateListener {
                override fun onSuccess() {
                    LZYLog.e("TAG", "first one cp onSuccess")
                    AdCPNoLimitUtils.showInterstitialFullAd(this@LZDEMainActivity)
                }

                override fun onError() {
                    LZYLog.e("TAG", "first one cp onError")
                }

                override fun showVideoClosed() {
                }

                override fun onShowError() {

                }
            })
            if (!AdCPNoLimitUtils.isReady()) {
                AdCPNoLimitUtils.initPreloading("")
            } else {
                AdCPNoLimitUtils.showInterstitialFullAd(this)
            }
        }
    }



    /**
     *接管返回功能
     */
    private var exitTime = 0
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only original builds take over the back key; returning true consumes it so the activity
        // is not finished. Other keys and other builds get default handling.
        if (AppConst.is_original()) {
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        //退出时
                        showExitDialog()
                        return true
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    var exitPopupView: BasePopupView? = null
    var isExitApp :Boolean = false
    fun showExitDialog() {
        // A showing exit popup is not stacked again. isExitApp is reset and the exit ad is
        // preloaded before the popup opens, so it may be ready by the time a button is pressed.
        exitPopupView?.takeIf { it.isShow }?.apply {
            return
        }
        isExitApp = false
        initExitCpAdData()
        val customDialog = ExitDialogPopup(this)
        customDialog.setListener(object:ExitDialogPopup.OnExitClickListener{
            override fun cancel() {
                // Only this button marks the press as leaving; ok and closeDialog clear the mark
                // but still go through the ad.
                isExitApp = true
                showExitCpAdData()
            }

            override fun closeDialog() {
                isExitApp = false
                showExitCpAdData()
            }

            override fun ok() {
                isExitApp = false
                showExitCpAdData()
            }

        })
        // autoDismiss, back and outside touches are all disabled, so neither back nor a stray tap
        // closes the popup.
        exitPopupView = XPopup.Builder(this)
            .autoOpenSoftInput(false)
            .autoDismiss(false)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .asCustom(customDialog).show()
    }

    fun initExitCpAdData() {
        // After the exit ad closes or fails to show, the task moves to the back only when
        // isExitApp is set; moveTaskToBack keeps the activity alive rather than finishing it.
        // onSuccess does nothing, so a loaded ad waits for showExitCpAdData.
        AdCPTwoUtils.init(this, object : AdCPTwoUtils.GirdMenuStateListener {
            override fun onShowError() {
                if (isExitApp){
                    moveTaskToBack(true)
                }
            }

            override fun onSuccess() {
            }

            override fun onError() {
            }

            override fun showVideoClosed() {
                if (isExitApp){
                    moveTaskToBack(true)
                }
            }
        })
        if (!AdCPTwoUtils.isReady()) {
            AdCPTwoUtils.initPreloading(AppConst.GMCPAd_ID_IN)
        }
    }
    /**
     * A ready ad is shown and the listener decides on leaving afterwards; otherwise leaving
     * happens right away. For example, cancel with no ad ready moves the task back at once, while
     * ok with no ad does nothing more.
     */
    fun showExitCpAdData() {
        if (AdCPTwoUtils.isReady()) {
            AdCPTwoUtils.showInterstitialFullAd(this)
        }else{
            if (isExitApp){
                moveTaskToBack(true)
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Mirrors the guarded registration in onCreate, then dismisses any of the three VIP popups
        // that were created.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        vipPopupView?.dismiss()
        vip2PopupView?.dismiss()
        vip3PopupView?.dismiss()
    }

    /**
     * 加载信息流广告
     */
    fun loadSimpleAd(frameLayout: FrameLayout?) {
        // Only original builds with a non-null container. The listener is registered before the
        // preload, and onSuccess places the ad in the given FrameLayout; with no ready check, each
        // call starts a new preload.
        if (AppConst.is_original()) {
            if (frameLayout != null) {
                AdFeedSimpleOneUtils.init(
                    this,
                    object : AdFeedSimpleOneUtils.GirdMenuStateListener {
                        override fun onSuccess() {
                            AdFeedSimpleOneUtils.showAd(frameLayout, this@LZDEMainActivity)
                        }

                        override fun onError() {

                        }

                    })
                AdFeedSimpleOneUtils.initPreloading()
            }
        }
    }

    private fun showAdCpDialog() {
        // Returns at once outside original builds, then uses the same register, then
        // preload-or-show pattern as the other interstitial helpers.
        if (!AppConst.is_original()) return
        AdCPThreeUtils.init(this, object : AdCPThreeUtils.GirdMenuStateListener {
            override fun onShowError() {

            }
            override fun onSuccess() {
                AdCPThreeUtils.showInterstitialFullAd(this@LZDEMainActivity)
            }

            override fun onError() {

            }

            override fun showVideoClosed() {
            }
        })
        if (!AdCPThreeUtils.isReady()) {
            AdCPThreeUtils.initPreloading("")
        } else {
            AdCPThreeUtils.showInterstitialFullAd(this)
        }
    }


    /**
     * ThreadMode.MAIN delivers on the main thread, which the popup needs; only events whose type
     * is 10 open the third VIP popup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onMessageCPTwo(init: ScanSongEvent) {
        if (init.type == 10) {
            showVip3Dialog()
        }
    }

    companion object {
        /**
         * No FLAG_ACTIVITY_NEW_TASK is added, so the context passed in should be an Activity.
         */
        fun forward(context: Context) {
            context.startActivity(Intent(context, LZDEMainActivity::class.java))
        }
    }
}
