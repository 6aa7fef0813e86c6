/*
 * Shows a scrolling page that starts the settle flow: either start button fetches settle info
 * through SettleInfoPresenter, and onSettleInfo routes the user by the returned source and status.
 * When the stored user settle state is 2 or 3, initData makes one fetch with refreshPending set,
 * so the answer only updates the stored state and button labels instead of navigating. Both button
 * labels always come from AppConfig.certificateStatusText, which is refreshed after
 * every successful response. Scroll callbacks show or hide the title bar and the bottom button
 * bar.
 */
package com.calnero.mzt.mvp.ui.activity.scan

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import app.date.ClickThrottle
import app.date.Logger
import app.date.ScreenUtils
import app.date.ToastUtils3

import app.route.AppRouter
import app.route.SettleApplyRoute

import app.callback.SettleContract

import com.alibaba.android.arouter.facade.annotation.Route
import com.taltevan.base.BaseConfig
import com.taltevan.common.AppConfig
import com.taltevan.common.CommonActivity
import com.taltevan.common.entity.SettleInfoBean
import com.taltevan.common.widgets.MyNestedScrollView
import com.calnero.mzt.R
import com.calnero.mzt.mvp.presenter.SettleInfoPresenter
import com.calnero.mzt.mvp.ui.activity.SettledResultActivity
import com.trello.rxlifecycle4.LifecycleTransformer

import org.jetbrains.anko.startActivity

@Route(path = "/act/open_check")
class OpenCheckStateActivity : CommonActivity<SettleInfoPresenter>(), SettleContract.SettleView, MyNestedScrollView.ScrollListener {
    /**
     * Holds the most recent successful settle response; it is replaced on each one and never
     * cleared.
     */
    private var settleInfo: SettleInfoBean? = null
    /**
     * Starts at 1 and is overwritten from every successful response; only the value 1 leads to the
     * per-status navigation in onSettleInfo.
     */
    private var source = 1
    /**
     * Cleared by the next response, success or failure.
     */
    private var refreshPending = false
    /**
     * Scroll offset beyond which the title bar gets its colored background and title text.
     */
    private val titleTipMaxScroll = 180

    override fun getLayoutId(): Int {
        return R.layout.activity_open_check_state
    }

    override fun initStatusBar() {
        setStatusBarColor(R.color.transparent, true)
    }

    override fun onCustomSetup() {
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_start_settle_sound)?.setOnClickListener(View.OnClickListener {
            // Taps are dropped whenever ClickThrottle.getLastClickTime() returns true.
            if (ClickThrottle.getLastClickTime()) {
                // 处理快速点击
                return@OnClickListener
            }
            onSettleClick(it)
        })
        findViewById<TextView>(R.id.tv_start_settle_sound_bottom)?.setOnClickListener(View.OnClickListener {
            if (ClickThrottle.getLastClickTime()) {
                // 处理快速点击
                return@OnClickListener
            }
            onBottomSettleClick(it)
        })
        // Both labels are set here from the stored state, before any network answer; onSettleInfo
        // sets them again once fresh data arrives.
        Logger.log(AppConfig.certificateStatusText)
        findViewById<TextView>(R.id.tv_start_settle_sound).setText(AppConfig.certificateStatusText)
        findViewById<TextView>(R.id.tv_start_settle_sound_bottom).setText(AppConfig.certificateStatusText)
        val scrollView: MyNestedScrollView = findViewById(R.id.act_open_sound_scroll_view)
        scrollView.setOnMyScrollListener(this)
        findViewById<ImageView>(R.id.iamge_back).setOnClickListener {
            onBackClick(it)
        }
        val imgBg = findViewById<ImageView>(R.id.act_open_bg1)
        imgBg.layoutParams.width = ScreenUtils.getScreenWidth()
        // Keeps a 1660:2775 width-to-height ratio at full screen width, for example a 1080 px wide
        // screen gives 1080 / 1660 * 2775 = 1805 px after truncation.
        imgBg.layoutParams.height = (ScreenUtils.getScreenWidth() / 1660f * 2775f).toInt()

        val view: RelativeLayout = findViewById(R.id.view_act_open_1)
        // Sized exactly like the background image so the overlay covers it.
        view.layoutParams.width = ScreenUtils.getScreenWidth()
        view.layoutParams.height = (ScreenUtils.getScreenWidth() / 1660f * 2775f).toInt()
    }

    override fun initData() {
        // Only these two stored states trigger a fetch on open; any other state waits for a button
        // tap.
        if (AppConfig.userSettleState == 2 || AppConfig.userSettleState == 3) {
            refreshPending = true
            submitSettle()
        }
    }


    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle()
    }

    override fun createPresenter(): SettleInfoPresenter? {
        return SettleInfoPresenter(this)
    }

    private fun onSettleClick(view: View) {
        submitSettle()
    }

    private fun onBottomSettleClick(view: View) {
        submitSettle()
    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * Both buttons end here; the result arrives asynchronously in onSettleInfo.
     */
    private fun submitSettle() {
        val mobile = AppConfig.userMobile
        val token = BaseConfig.getToken().orEmpty()
        presenter?.getSettleInfo(mobile, token)
    }

    override fun showSettleInfo(success: Boolean, settleState: SettleInfoBean?) {
        // On failure or a null body only refreshPending is cleared.
        if (!success || settleState == null) {
            // 当认证信息获取失败
            refreshPending = false
            return
        }
        settleInfo = settleState
        source = settleState.getSource()
        if (refreshPending) {
            // finish() does not return, so the stored state and labels below are still updated
            // before the activity closes.
            if (settleState.getStatus() == 4) {
                AppRouter.openMain(2,0)
                finish()
            }
            // Writes the same status into both stored settings so the label text below reflects
            // it.
            AppConfig.userSettleState = settleState.getStatus()
            AppConfig.saveSettleState(settleState.getStatus())
            findViewById<TextView>(R.id.tv_start_settle_sound).text = AppConfig.certificateStatusText
            findViewById<TextView>(R.id.tv_start_settle_sound_bottom).text = AppConfig.certificateStatusText
            refreshPending = false
            return
        }
        AppConfig.userSettleState = settleState.getStatus()
        AppConfig.saveSettleState(settleState.getStatus())
        findViewById<TextView>(R.id.tv_start_settle_sound).text = AppConfig.certificateStatusText
        findViewById<TextView>(R.id.tv_start_settle_sound_bottom).text = AppConfig.certificateStatusText
        // Any source other than 1 only toasts, unless the status is 4, which opens main and closes
        // this page.
        if (source != 1) {
            if(settleState.getStatus()==4){
                ToastUtils3.show("您的账号已开通过超声检测，可直接进行检查")
                AppRouter.openMain(2,0)
                finish()
            }else {
                ToastUtils3.show("您的账号已通过其他平台开通，请耐心等待")
            }
        } else {
            // Status 0 opens the apply page empty; statuses 1 and 5 pass the current response to
            // prefill it; statuses outside 0 to 5 do nothing.
            if (settleState.getStatus() == 0) {
                SettleApplyRoute.openSettleApply(null)
            } else if (settleState.getStatus() == 1) {
                SettleApplyRoute.openSettleApply(settleState)
            } else if (settleState.getStatus() == 3) {
                startActivity<SettledResultActivity>(
                    "fromPage" to 0,
                    "hospitalName" to settleState.getMedicalName(),
                    "settleStateInfo" to settleState,
                    "type" to 3
                )
            } else if (settleState.getStatus() == 5) {
                SettleApplyRoute.openSettleApply(settleState)
            } else if (settleState.getStatus() == 4) {
                AppRouter.openMain(2,0)
                finish()
            } else if (settleState.getStatus() == 2) {
                startActivity<SettledResultActivity>(
                    "fromPage" to 0,
                    "type" to 2,
                    "hospitalName" to settleState.getMedicalName()
                )
            }
        }
    }

    /**
     * Two independent thresholds: for example scrollY 200 colors the title bar but keeps the
     * bottom bar hidden until scrollY passes 1700.
     */
    override fun onScrollChanged(scrollY: Int) {
        if (scrollY > titleTipMaxScroll) {
            findViewById<RelativeLayout>(R.id.rl_start_settle_title).setBackgroundColor(getColor(R.color.c_5ca5ff))
            findViewById<TextView>(R.id.tv_start_settle_sound_title).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.rl_start_settle_title).setBackgroundColor(getColor(R.color.transparent))
            findViewById<TextView>(R.id.tv_start_settle_sound_title).visibility = View.GONE
        }
        if (scrollY > 1700) {
            findViewById<RelativeLayout>(R.id.relativeLayout_start_settle).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.relativeLayout_start_settle).visibility = View.GONE
        }
    }

}
