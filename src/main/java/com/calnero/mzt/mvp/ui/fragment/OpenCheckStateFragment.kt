/*
 * A settlement-status page: its top and bottom buttons both fetch the user's settle info through
 * the presenter, which answers asynchronously in showSettleInfo. That callback either only
 * syncs the stored status and button labels, when resultPending is set, or routes the user by
 * source and status to the apply form, the result screen or the main screen. Scrolling toggles an
 * opaque title bar and a bottom button bar.
 */
package com.calnero.mzt.mvp.ui.fragment

import android.os.Bundle
import android.view.View
import com.taltevan.base.BaseConfig
import com.taltevan.common.AppConfig
import com.taltevan.common.CommonFragment
import com.taltevan.common.entity.SettleInfoBean
import com.taltevan.common.widgets.MyNestedScrollView
import com.calnero.mzt.R
import com.calnero.mzt.mvp.presenter.SettleInfoPresenter
import com.calnero.mzt.mvp.ui.activity.SettledResultActivity
import com.trello.rxlifecycle4.LifecycleTransformer
import app.callback.SettleContract
import kotlinx.android.synthetic.main.fragment_open_check_state.*
import kotlinx.android.synthetic.main.fragment_open_check_state.view.*
import org.jetbrains.anko.startActivity
import app.route.AppRouter
import app.route.SettleApplyRoute
import app.date.ClickThrottle
import app.date.Logger
import app.date.ScreenUtils
import app.date.ToastUtils3

class OpenCheckStateFragment: CommonFragment<SettleInfoPresenter>(),SettleContract.SettleView,
    MyNestedScrollView.ScrollListener {
    /**
     * Source from the last loaded result; 1 selects routing by status, any other value shows a
     * toast instead. It is 1 until a load succeeds.
     */
    private var settleSource = 1
    private var settleInfo: SettleInfoBean? = null

    /**
     * Scroll offset beyond which the title bar turns opaque and its title text shows.
     */
    private  val titleTipMaxScroll = 180

    //为true时，下一次返回的结算信息只用于同步状态
    private  var resultPending = false


    /**
     * Sends the stored mobile and device id to the presenter; the outcome arrives later in
     * showSettleInfo, not here.
     */
    private fun refreshData(){
        val mobile = AppConfig.userMobile
        val deviceId = BaseConfig.instance.getDeviceId()
        mPresenter?.getSettleInfo(mobile,deviceId)
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_open_check_state
    }


    override fun createPresenter(): SettleInfoPresenter {
        return SettleInfoPresenter(this)
    }

    /**
     * Gives the presenter an RxLifecycle transformer bound to this fragment, so its request
     * streams stop with the fragment's lifecycle.
     */
    override fun <T : Any?> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle()
    }

    override fun initView(root: View) {
        root.tv_start_settle_sound?.setOnClickListener {
            // A true result means the click came too soon after the previous one, so it is
            // ignored.
            if (ClickThrottle.getLastClickTime()) {
                return@setOnClickListener
            }
            refreshData()
        }
        root.tv_start_settle_sound_bottom?.setOnClickListener {
            if (ClickThrottle.getLastClickTime()) {
                return@setOnClickListener
            }
            refreshData()
        }
        Logger.LogUtils2.log(AppConfig.certificateStatusText)
        // Labels start from the stored status text; each successful load rewrites them.
        root.tv_start_settle_sound.text =  AppConfig.certificateStatusText
        root.tv_start_settle_sound_bottom.text = AppConfig.certificateStatusText
        root.act_open_sound_scroll_view.setOnMyScrollListener(this)
        // Deferred with post so it runs after the view is attached. The height keeps a 540:925
        // ratio: a 1080 px screen width gives 1080*925/540 = 1850.
        root.view_act_open_1.post {
            val params =    root.view_act_open_1.layoutParams
            if(params!=null){
                context?.let {
                    params.width = ScreenUtils.instance.getScreenWidth(it)
                    params.height = params.width*925/540
                    root.view_act_open_1.layoutParams = params
                }
            }
        }
    }

    override fun onCustomSetup() {

    }

    override fun initData(savedInstanceState: Bundle?) {
        // Only for stored states 2 or 3 does opening the page load at once, and that load only
        // syncs, so the user is not sent to the apply or result screens; status 4 still opens
        // main.
        if(AppConfig.userSettleState ==2 || AppConfig.userSettleState ==3){

            resultPending = true
            refreshData()
        }
    }

    override fun onScrollChanged(y: Int) {
        if(y>titleTipMaxScroll){
            rl_start_settle_title.setBackgroundColor(resources.getColor(R.color.c_5ca5ff))
            tv_start_settle_sound_title.visibility = View.VISIBLE
        }else{
            rl_start_settle_title.setBackgroundColor(resources.getColor(R.color.transparent))
            tv_start_settle_sound_title.visibility = View.GONE
        }

        // The bottom button bar appears only past an offset of 1700, separate from the title
        // threshold.
        if(y>1700){
            relativeLayout_start_settle.visibility = View.VISIBLE

        }else{
            relativeLayout_start_settle.visibility = View.GONE
        }
    }

    override fun showSettleInfo(success: Boolean, settleState: SettleInfoBean?) {
        // Failed or null results only clear the sync-only flag. settleInfo and settleSource are
        // updated before either branch runs.
        if(!success || settleState==null){
            resultPending = false
        }
        if(success && settleState!=null){
            settleInfo = settleState
            settleSource = settleState.source
            if(resultPending){
                if(settleState.status == 4){
                    AppRouter.openMain(2,0)
                }
                // The new status is stored first, then the labels are read again. Clearing the
                // flag afterwards makes later button clicks navigate.
                AppConfig.userSettleState = settleState.status
                AppConfig.saveSettleState(settleState.status)
                tv_start_settle_sound.text =  AppConfig.certificateStatusText
                tv_start_settle_sound_bottom.text = AppConfig.certificateStatusText
                resultPending = false
            }else{
                // The new status is stored first, so the labels show it.
                AppConfig.userSettleState = settleState.status
                AppConfig.saveSettleState(settleState.status)
                tv_start_settle_sound.text =  AppConfig.certificateStatusText
                tv_start_settle_sound_bottom.text = AppConfig.certificateStatusText
                if(settleSource!=1){
                    if(settleState.status==4){
                        ToastUtils3.instance.show("您的账号已开通过超声检测，可直接进行检查")
                        AppRouter.openMain(2,0)
                    }else{
                        ToastUtils3.instance.show("您的账号已通过其他平台开通，请耐心等待")
                    }
                }else{
                    // Source 1: status 0 opens an empty apply form, 1 and 5 prefill it with the
                    // bean, 2 and 3 open the result screen with type equal to the status, and 4
                    // opens main. Any other status does nothing.
                    if(settleState.status==0){
                        SettleApplyRoute.openSettleApply(null)
                    }
                    else if(settleState.status==1){
                        SettleApplyRoute.openSettleApply(settleState)
                    }
                    else if(settleState.status==3){
                        // Type 3 also passes the whole bean, while type 2 gets only the hospital
                        // name.
                        activity?.startActivity<SettledResultActivity>("fromPage" to 0,"hospitalName" to settleState.medicalName,"settleStateInfo" to settleState,"type" to 3)
                    }
                    else if(settleState.status==5){
                        SettleApplyRoute.openSettleApply(settleState)

                    }else if(settleState.status==4){
                        AppRouter.openMain(2,0)
                    }else if(settleState.status==2){
                        activity?.startActivity<SettledResultActivity>("fromPage" to 0,"type" to 2,"hospitalName" to settleState.medicalName)
                    }
                }
            }
        }
    }


}
