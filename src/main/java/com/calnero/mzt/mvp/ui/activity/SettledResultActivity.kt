/*
 * Shows the outcome of a settlement application and decides where the user goes next. initView
 * reads the "fromPage", "type", "hospitalName" and "settleStateInfo" intent extras into fields,
 * then fills the title, organisation name and result views from them. For type 3 it switches the
 * page to the rejected state and shows the refusal reason. The submit and back handlers read
 * settleType when clicked, so they act on the value taken from the intent. The handlers are
 * registered before the extras are read. Opening the page also posts a FinishSettleEvent on the
 * default EventBus.
 */
package com.calnero.mzt.mvp.ui.activity

import android.content.Intent
import app.contract.AdContracts
import app.date.ClickThrottle
import app.presenter.WithdrawCashApplyResPresenter
import app.route.SettleApplyRoute
import com.taltevan.common.CommonActivity
import com.taltevan.common.entity.SettleInfoBean
import com.taltevan.common.event.FinishSettleEvent
import com.taltevan.common.widgets.TitleTextBarView
import com.calnero.mzt.R
import com.trello.rxlifecycle4.LifecycleTransformer
import kotlinx.android.synthetic.main.activity_settled_result.*
import org.greenrobot.eventbus.EventBus

class SettledResultActivity : CommonActivity<WithdrawCashApplyResPresenter>(),
    AdContracts.View2 {
    /**
     * Set only in the type 3 branch of initView, and handed unchanged to the re-apply route when
     * submit is pressed.
     */
    private var settleStateInfo: SettleInfoBean?=null
    private var fromPage:Int = 0
    /**
     * Starts as 1, but initView overwrites it with the "type" extra, which defaults to 0. When the
     * extra is missing, submit therefore takes the else branch to MainActivity, and back only
     * finishes.
     */
    private var settleType:Int = 1
    private var hospitalName:String?=null

    override fun initData() {

    }

    override fun createPresenter() = WithdrawCashApplyResPresenter(this)

    override fun <T> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()

    override fun initView() {
        tvSubmit.setOnClickListener(android.view.View.OnClickListener {
            // Returns early while ClickThrottle reports a recent click, so a double tap cannot
            // launch two screens.
            if (ClickThrottle.getLastClickTime())
                return@OnClickListener
            when(settleType){
                1 -> {
                    this.startActivity(Intent(this,MainActivity::class.java))
                }
                3->{
                    SettleApplyRoute.openSettleApply(settleStateInfo)
                }
                else->{
                    this.startActivity(Intent(this,MainActivity::class.java))
                }
            }
            // Runs after every branch, so this result page never stays under the screen it opened.
            finish()
        })

        act_settle_result_title_bar.setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback{
            override fun onBackClick() {
                // Only type 1 returns to MainActivity; any other type just closes this page.
                when(settleType){
                    1 -> {
                        this@SettledResultActivity.startActivity(Intent(this@SettledResultActivity,MainActivity::class.java))
                    }
                }
                finish()
            }
        })

        fromPage = intent.getIntExtra("fromPage",0)
        settleType = intent.getIntExtra("type", 0)
        hospitalName = intent.getStringExtra("hospitalName")
        tvOrgName.text = hospitalName
        // 0, which is also the default for a missing extra, selects the first title; any other
        // value selects the second.
        if(fromPage == 0){
            act_settle_result_title_bar.setTitleText( "入驻结果")
        }else{
            act_settle_result_title_bar.setTitleText( "补传结果")
        }
        when(settleType){
            3 ->{
            //审核不通过
                settleStateInfo = intent.getSerializableExtra("settleStateInfo") as SettleInfoBean?

                imgResult.setImageResource(R.mipmap.icon_under_review_failed)
                tvResult.text = "资料未通过审核"
                tvResult.setTextColor(getColor(R.color.c_f1554e))
                // A null bean or a null refuse value leaves the hint without text.
                tvResultHint.text = settleStateInfo?.refuse
                tvSubmit.text = "重新入驻"
            }
        }
        // Posted on every initView, whatever the type.
        EventBus.getDefault().post(FinishSettleEvent())
    }

    override fun onCustomSetup() {

    }

    override fun getLayoutId()= R.layout.activity_settled_result

}
