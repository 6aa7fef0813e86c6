/*
 * Builds the app's main screen, which swaps five tab fragments inside one container as the bottom
 * navigation bar changes selection. The view setup fills the tab-to-fragment map and hooks this
 * activity up as the bar's listener before data setup picks the home tab, so the map is ready
 * before any selection reaches showFragment. On start it fetches config through the presenter and
 * uploads the device location when location permission is already granted. It also handles an
 * app-out event by clearing session state and opening a login or splash screen, and it turns an
 * "index" extra in a new intent into a tab selection; a web page's openCollegePage opens the college.
 */
package com.calnero.mzt.mvp.ui.activity

import app.analytics.AnalyticsEvents
import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.callback.MainView
import com.taltevan.base.event.AppOutEvent
import com.taltevan.common.AppConfig
import com.taltevan.common.CommonActivity
import com.taltevan.common.mvp.ui.activity.PushJumpActivity
import com.taltevan.push.manager.PushManager
import com.taltevan.working.PatientSelection
import com.taltevan.working.mvp.ui.fragment.PatientAddressBookFragment
import com.calnero.mzt.AppEnvConfig
import com.calnero.mzt.R
import com.calnero.mzt.audio.AudioPlayControl
import com.calnero.mzt.entity.EnumNavType
import com.calnero.mzt.event.MainReportPageEvent
import com.calnero.mzt.mvp.presenter.MainPresenter
import com.calnero.mzt.mvp.ui.activity.onekeylogin.OneKeyLoginActivity
import com.calnero.mzt.mvp.ui.fragment.MainCheckFragment
import com.calnero.mzt.mvp.ui.fragment.MainMineFragmentNew
import com.calnero.mzt.mvp.ui.fragment.MainReportFragment
import com.calnero.mzt.mvp.ui.fragment.WorkbenchFragment
import com.calnero.mzt.widget.nav.BottomNavItem
import com.calnero.mzt.widget.nav.BottomNavView
import com.calnero.senz.open.CalneroUtils
import com.tbruyelle.rxpermissions3.RxPermissions
import com.trello.rxlifecycle4.LifecycleTransformer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.taltevan.common.event.CourseEvent
import app.date.Logger
import app.date.NetworkInfo2

/**
 * Abstract base that subclasses finish; it acts as the presenter's view callback and the bottom
 * bar's listener, and binds Rx work to its own lifecycle.
 */
abstract class MainBaseActivity : CommonActivity<MainPresenter>() ,MainView.MainViewCallback
    , BottomNavView.NavViewListener {

    // Holds one fragment instance per tab for the activity's lifetime. mutableMapOf keeps
    // insertion order, so showFragment visits tabs in the order they are put in here.
    private val fragments: MutableMap<EnumNavType, Fragment> = mutableMapOf()

    // Must run before any tab is selected, because showFragment only acts on entries found in this
    // map.
    private fun initNavFragments() {
        fragments[EnumNavType.HOME] = WorkbenchFragment()
        fragments[EnumNavType.PATIENT] = PatientAddressBookFragment()
        fragments[EnumNavType.CHECK] = MainCheckFragment()
        fragments[EnumNavType.REPORT] = MainReportFragment()
        fragments[EnumNavType.MINE] = MainMineFragmentNew()
        findViewById<BottomNavView>(R.id.act_main_nav_view).setOnNavViewListener(this)
    }

    // Uses a single transaction to show the chosen tab and hide every other fragment that is
    // added. An unselected fragment that was never added is left untouched.
    private fun showFragment(type: EnumNavType, index: Int) {
        val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        fragments.forEach {
            if (it.key == type) {
                if (it.value.isAdded) {
                    fragmentTransaction.show(it.value)
                } else {
                    // The tag check adds the fragment only when the manager has nothing stored
                    // under this tab's tag. This avoids adding a second fragment with the same
                    // tag.
                    val existingFragment = supportFragmentManager.findFragmentByTag(type.value)
                    if (existingFragment == null) {
                        fragmentTransaction.add(R.id.act_main_fragment_layout, it.value, type.value)
                    }
                }
                // The report tab gets its index through an event every time it is selected,
                // including when it is already added, so its page can react to index values such
                // as the "college" extra.
                if (type == EnumNavType.REPORT) {
                    EventBus.getDefault().post(MainReportPageEvent(index))
                }
            } else {
                if (it.value.isAdded) {
                    fragmentTransaction.hide(it.value)
                }
            }
        }
        // Commits synchronously, so isAdded is already true the next time a tab is chosen. State
        // loss is allowed so that a switch after state saving does not throw.
        fragmentTransaction.commitNowAllowingStateLoss()
    }

    // Only the home, patient and mine tabs send page-view tracking. The check and report tabs send
    // nothing.
    private fun trackNavTab(type: EnumNavType) {
        when (type) {
            EnumNavType.HOME -> AnalyticsEvents.trackWorkbenchPv()
            EnumNavType.PATIENT -> AnalyticsEvents.trackMailListPv()
            EnumNavType.MINE -> AnalyticsEvents.trackMinePv()
            else -> Unit
        }
    }

    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle()
    }

    override fun onNavTypeSelected(navType: EnumNavType, index: Int) {
        trackNavTab(navType)
        showFragment(navType, index)
    }


    override fun initView() {
        initNavFragments()
        // Posted so the bubble is aligned after layout, when view widths and screen positions are
        // measured rather than zero.
        findViewById<ImageView>(R.id.iv_bubble).post { alignBubble(this) }
    }

    override fun onCustomSetup() {
    }

    // A new patient's prompt left by a tapped push shows once the main screen is in front.
    override fun onResume() {
        super.onResume()
        PushJumpActivity.consumeNewPatientMsg()
    }

    override fun onDestroy() {
        val locationManager = applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        locationManager.removeUpdates(locationListener)
        super.onDestroy()
    }

    @SuppressLint("CheckResult")
    override fun initData() {
        presenter?.getConfig()
        // 默认选中首页
        val bottomNavView = findViewById<BottomNavView>(R.id.act_main_nav_view)
        // Home is the default tab on start, matching the onNewIntent default for index 0.
        bottomNavView.updateSelectType(EnumNavType.HOME)
        reportLocation()
        // A link or a tapped push that arrived before the app was running or signed in was kept
        // through the splash; each is opened now (both do nothing when none is kept).
        SchemeActivity.startSchemeActivity(this)
        PushJumpActivity.launch(this)
    }

    // Either fine or coarse permission is enough. The permission is only checked here and never
    // requested, so without it nothing is uploaded.
    private fun reportLocation() {
        val locationPermission =
            RxPermissions(this).isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
        val coarseLocationPermission =
            RxPermissions(this).isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
        if (locationPermission || coarseLocationPermission) {
            val lastKnownLocation = getLastKnownLocation(this)
            if (lastKnownLocation != null) {
                presenter?.uploadLocation(lastKnownLocation.longitude.toString(),lastKnownLocation.latitude.toString())
            }
        }
    }

    private fun getLastKnownLocation(context: Context): Location? {
        val locationManager: LocationManager = context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null
        }
        val providers: List<String> = locationManager.getProviders(true)
        // Prefers the network provider over GPS when both are enabled. With neither enabled, the
        // method returns null.
        val bestProvider: String = if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            LocationManager.NETWORK_PROVIDER
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            LocationManager.GPS_PROVIDER
        } else {
            ""
        }
        if (bestProvider.isEmpty()) {
            return null
        }
        val location: Location? = locationManager.getLastKnownLocation(bestProvider)
        // With no cached fix the method still returns null, but it starts updates with zero
        // minimum time and distance, so every fix is passed to locationListener and uploaded
        // until the activity is destroyed.
        if (location == null) {
            // 没有缓存位置时，请求定位更新，由 locationListener 上报
            locationManager.requestLocationUpdates(bestProvider, 0, 0f, locationListener)
        }
        return location
    }

    // Always returns true. On an account exit, the push alias is removed before clearUserData
    // because the uid is read from the stored user. The user then lands on one-key login when it
    // is available and the SIM is ready, and otherwise on the regular login screen.
    override fun shouldExitOnAppOut(event: AppOutEvent): Boolean {
        if (event.exitAccount()) {
            val uid = AppConfig.userValue?.uid
            if (uid != null) {
                PushManager.instance.removeAlias(uid, "mzt-app")
            }
            AppConfig.clearUserData()
            AppEnvConfig.reset()
            PatientSelection.clearSelection()
            CalneroUtils.getInstance().clearProductsVersion()
            // A failure while stopping audio is only logged, so logout carries on. A null message
            // is not logged.
            try {
                AudioPlayControl.INSTANCE.stop(true)
            } catch (e: java.lang.Exception) {
                e.message?.let { Logger.log(it) }
            }
            if (NetworkInfo2.OneKeyLoginHelper.isOneKeyAvailable(this)){
                if (NetworkInfo2.OneKeyLoginHelper.isSimReady(this)) {
                    startActivity(Intent(this,OneKeyLoginActivity::class.java))
                    return true
                }
            }
            startActivity(Intent(this,LoginActivityNew::class.java))
        } else if (event.restartApp()) {
            startActivity(Intent(this,SplashActivity::class.java))
        }
        return true
    }


    /** A web page's openCollegePage action (CollegeHomeAction) asks for the college. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCourseEvent(event: CourseEvent) {
        if (event == CourseEvent.COLLEGE_HOME) startActivity(Intent(this, CollegeActivity::class.java))
    }

    // Maps "index" 0 to 4 onto home, patient, check, report and mine. A missing index means 0,
    // which is home, and other values are ignored. "college" defaults to -1 and is passed only
    // along with the report tab.
    public override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            val college = intent.getIntExtra("college", -1)
            when (intent.getIntExtra("index", 0)) {
                0 -> {
                    findViewById<BottomNavView>(R.id.act_main_nav_view).updateSelectType(EnumNavType.HOME)
                }
                1 -> {
                    findViewById<BottomNavView>(R.id.act_main_nav_view).updateSelectType(EnumNavType.PATIENT)
                }
                2 -> {
                    findViewById<BottomNavView>(R.id.act_main_nav_view).updateSelectType(EnumNavType.CHECK)
                }
                3 -> {
                    findViewById<BottomNavView>(R.id.act_main_nav_view).updateSelectType(EnumNavType.REPORT, college)
                }
                4 -> {
                    findViewById<BottomNavView>(R.id.act_main_nav_view).updateSelectType(EnumNavType.MINE)
                }
                else -> {}
            }
        }
    }

    override public fun createPresenter(): MainPresenter? {
        return MainPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        // 不调用父类，不保存实例状态
    }

    // Uploads longitude and latitude as strings on every location change. Only onLocationChanged
    // does anything.
    var locationListener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            presenter?.uploadLocation(location.longitude.toString(),location.latitude.toString())
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onProviderDisabled(provider: String) {}
    }

    companion object {
        /**
         * Centers the bubble horizontally over the report nav item. For example, an item at screen
         * x 600 with width 200 and a bubble width of 80 gives a start margin of 600 + 100 - 40 =
         * 660. The item's half width uses integer division, while the bubble's half width is a
         * float, and the sum is truncated toInt.
         */
        private fun alignBubble(mainBaseActivity: MainBaseActivity) {

            // 获取报告导航项在屏幕中的x坐标
            val location = intArrayOf(0, 0)
            mainBaseActivity.findViewById<BottomNavItem>(R.id.bottom_nav_item_report).getLocationOnScreen(location)
            val bubbleWidth = mainBaseActivity.findViewById<ImageView>(R.id.iv_bubble).getWidth()
            val left = (location.get(0)
                    + mainBaseActivity.findViewById<BottomNavItem>(R.id.bottom_nav_item_report).getWidth() / 2 - bubbleWidth / 2.0f).toInt()
            val layoutParams = mainBaseActivity.findViewById<ImageView>(R.id.iv_bubble).getLayoutParams() as ConstraintLayout.LayoutParams
            layoutParams.marginStart = left
            mainBaseActivity.findViewById<ImageView>(R.id.iv_bubble).setLayoutParams(layoutParams)
        }
    }
}
