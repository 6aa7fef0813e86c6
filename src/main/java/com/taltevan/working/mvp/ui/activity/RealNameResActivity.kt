/*
 * Shows the outcome of real-name authentication or bank-card binding and offers the matching next
 * step. The caller passes the "type" and "res" extras, plus "msg" on failure. initView reads them
 * into resultType and success, then sets the title, text, icon and button label for each of the
 * four type-and-result pairs. The next button later branches on the same two fields. No presenter
 * is created, so everything on this screen is driven by the intent.
 */
package com.taltevan.working.mvp.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.taltevan.common.CommonActivity
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.taltevan.working.mvp.ui.activity.withdraw.MyWalletActivity
import com.taltevan.working.mvp.ui.activity.withdraw.WithdrawCashActivity
import com.trello.rxlifecycle4.LifecycleTransformer
import basemodule.BasePresenter2
import basemodule.BaseView2
import org.jetbrains.anko.startActivity
import app.route.WorkRoutes
import app.date.ClickThrottle

/**
 * - 描述：实名认证及绑定银行卡结果
 */
@Route(path = "/wt/realname_res")
class RealNameResActivity : CommonActivity<BasePresenter2<BaseView2>>() {

    override fun <T> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()

    override fun getLayoutId(): Int = R.layout.activity_real_name_res

    override fun onCustomSetup() {
    }

    /**
     * Read from the "res" extra and false when that extra is absent, so a missing extra takes the
     * failure path.
     */
    private var success = false
    /**
     * Any value other than 1 or 2 matches no branch, including the default 0 when "type" is
     * missing. In that case the layout's default content stays and the next button does nothing.
     */
    private var resultType = 0 // 1=实名认证  2=绑定银行卡

    override fun initView() {
        (findViewById<TitleTextBarView>(R.id.wt_act_qr_instruction_title_bar)).setOnTitleTextBarViewCallBack(object :
            TitleTextBarView.TitleBarCallback {
            override fun onBackClick() {
                finish()
            }
        })

        // Both fields must be set here, before any click, because the listener below reads the
        // fields rather than the intent.
        resultType = intent.getIntExtra("type", 0)
        success = intent.getBooleanExtra("res", false)
        when (resultType) {
            1 -> {
                if (success) {
                    (findViewById<TitleTextBarView>(R.id.wt_act_qr_instruction_title_bar)).setTitleText("认证结果")
                    findViewById<TextView>(R.id.tv_real_name_result).text = "认证成功"
                    findViewById<ImageView>(R.id.image_real_name_res).setImageResource(R.mipmap.icon_real_name_sucess)
                    findViewById<TextView>(R.id.tv_real_name_result_des).text = "您的钱包功能已开通"
                    findViewById<TextView>(R.id.tv_real_name_next).text = "进入钱包"
                } else {
                    val msg = intent.getStringExtra("msg")
                    (findViewById<TitleTextBarView>(R.id.wt_act_qr_instruction_title_bar)).setTitleText("认证结果")
                    findViewById<TextView>(R.id.tv_real_name_result).text = "认证失败"
                    findViewById<ImageView>(R.id.image_real_name_res).setImageResource(R.mipmap.icon_real_name_failed)
                    // A missing "msg" extra is rendered through the string template as the text
                    // null.
                    findViewById<TextView>(R.id.tv_real_name_result_des).text = "失败原因：\n $msg"
                    findViewById<TextView>(R.id.tv_real_name_next).text = "重新认证"
                }
            }

            2 -> {
                if (success) {
                    (findViewById<TitleTextBarView>(R.id.wt_act_qr_instruction_title_bar)).setTitleText("绑定银行卡")
                    findViewById<TextView>(R.id.tv_real_name_result).text = "银行卡绑定成功"
                    findViewById<ImageView>(R.id.image_real_name_res).setImageResource(R.mipmap.icon_real_name_sucess)
                    // INVISIBLE rather than GONE keeps the description's space in the layout.
                    findViewById<TextView>(R.id.tv_real_name_result_des).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.tv_real_name_next).text = "立即提现"
                } else {
                    val msg = intent.getStringExtra("msg")
                    (findViewById<TitleTextBarView>(R.id.wt_act_qr_instruction_title_bar)).setTitleText("绑定银行卡")
                    findViewById<TextView>(R.id.tv_real_name_result).text = "银行卡绑定失败"
                    findViewById<ImageView>(R.id.image_real_name_res).setImageResource(R.mipmap.icon_real_name_failed)
                    findViewById<TextView>(R.id.tv_real_name_result_des).text = "失败原因：\n$msg"
                    findViewById<TextView>(R.id.tv_real_name_next).text = "重新绑定"
                }
            }
        }

        findViewById<TextView>(R.id.tv_real_name_next).setOnClickListener {
            if (ClickThrottle.getLastClickTime()) return@setOnClickListener

            // Every branch that navigates also finishes this screen, so the result page does not
            // stay on the back stack. Success leads on to the wallet or withdrawal screen, and
            // failure routes back to start authentication or binding again.
            if (success) {
                when (resultType) {
                    1 -> {
                        startActivity<MyWalletActivity>()
                        finish()
                    }

                    2 -> {
                        startActivity<WithdrawCashActivity>()
                        finish()
                    }
                }
            } else {
                when (resultType) {
                    1 -> {
                        WorkRoutes.openWallet()
                        finish()
                    }

                    2 -> {
                        WorkRoutes.openBindBank()
                        finish()
                    }
                }
            }
        }
    }

    override fun initData() {
    }

    override fun createPresenter(): BasePresenter2<BaseView2>? = null
}
