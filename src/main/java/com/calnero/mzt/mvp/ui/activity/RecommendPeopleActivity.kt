/*
 * Lets the user enter a referrer's phone number, look up that referrer's name, and then either
 * submit the referral or skip it. Reaching an 11-character number in edPhone calls
 * getRecommendPeople, and onRecommendPeople fills tvUserName with the answer. Submit and skip both
 * call reportSpread and finish in onSpreadResult. Loading is shown before each presenter call and
 * hidden in the matching result callback.
 */
package com.calnero.mzt.mvp.ui.activity

import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.core.content.ContextCompat

import app.analytics.AnalyticsConstants
import app.analytics.AnalyticsEvents
import app.date.ClickThrottle
import app.date.ToastUtils3
import com.taltevan.base.BaseConfig
import com.taltevan.common.AppConfig
import com.taltevan.common.CommonActivity
import com.taltevan.common.entity.RecommenPeopleBean
import com.taltevan.common.event.FinishSettleEvent
import com.calnero.mzt.R
import com.calnero.mzt.mvp.presenter.RecommendPresenter
import com.calnero.mzt.mvp.ui.popup.CustomerServiceDialog
import com.trello.rxlifecycle4.LifecycleTransformer
import kotlinx.android.synthetic.main.activity_recommend_people.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

import contract.RecommendContract

class RecommendPeopleActivity : CommonActivity<RecommendPresenter>(), RecommendContract.RecommendIView {
    /**
     * Read from the launching intent in initData and passed unchanged to SettledResultActivity;
     * stays null when the extra is absent.
     */
    private var hospitalName: String? = null
    var onListeningChange: TextWatcher = object :TextWatcher{
        override fun afterTextChanged(editable: Editable) {
            // Starts a lookup only at exactly 11 characters: 10 characters do nothing, while 11
            // shows loading and queries the presenter.
            if (edPhone.phoneText.trim()!="" && edPhone.phoneText.length==11){
                if (!isFinishing) showLoading(true)
                presenter?.getRecommendPeople(edPhone.phoneText)
            }
        }

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            // Clears the looked-up name once the number drops below 11 characters, so no name
            // stays next to an incomplete number.
            if (charSequence.length<11 || edPhone.phoneText.trim()=="" || edPhone.phoneText.length<11)
                tvUserName.text = ""
        }

    }

    override fun getLayoutId(): Int = R.layout.activity_recommend_people

    override fun initView() {
        tvSubmit.setOnClickListener {
            // A true result means this tap came too soon after the previous one, so it is ignored.
            if (ClickThrottle.getLastClickTime()) return@setOnClickListener
            val phone = edPhone.phoneText
            // Whatever the lookup last wrote, so this is empty until a lookup for an 11-character
            // number succeeds.
            val userName: String = tvUserName.text.toString()
            if (TextUtils.isEmpty(phone)) {
                ToastUtils3.helper.show("请输入推荐人手机号")
                return@setOnClickListener
            }
            val userId = BaseConfig.getUserId().orEmpty()
            if (!isFinishing) showLoading(true)
            // Mode "0" sends the referrer's name and phone; the reply arrives in onSpreadResult.
            presenter?.reportSpread(userId, "0", userName, phone)

        }
        tvSkip.setOnClickListener {
            if (ClickThrottle.getLastClickTime()) return@setOnClickListener
            if (!isFinishing) showLoading(true)
            val userId = BaseConfig.getUserId().orEmpty()
            // Mode "1" skips the referral with empty name and phone and ends in the same
            // onSpreadResult.
            presenter?.reportSpread(userId, "1", "", "")
        }
        wt_act_settle_back.setOnClickListener {
            finish()
        }
        edPhone.addTextChangedListener(onListeningChange)
        setupCustomerServiceText()
    }
    private fun setupCustomerServiceText() {
        val text = tvCustomerService.text.toString()
        val spannableString = SpannableString(text)
        
        // 创建点击事件
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                showCustomerServiceDialog()
            }
            
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = ContextCompat.getColor(applicationContext, R.color.color_333333)
            }
        }
        
        // 从第 10 个字符起到末尾设置点击和颜色
        val start = 10
        val end = spannableString.length
        // setSpan needs start to be no greater than end, so the label must be at least 10
        // characters long or this call throws.
        spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.c_3E86FF)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        
        // 设置点击事件
        tvCustomerService.text = spannableString
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan; the
        // transparent highlight hides the press tint.
        tvCustomerService.movementMethod = LinkMovementMethod.getInstance()
        tvCustomerService.highlightColor = ContextCompat.getColor(applicationContext, R.color.transparent)
    }
    private fun showCustomerServiceDialog() {
        if (ClickThrottle.getLastClickTime()) return
        // The dialog opens only when a current chat user id is set.
        val chatUserId = AppConfig.currentChatUserId
        if (chatUserId.isNullOrBlank()) return  // 不弹窗直接返回
        val customerServiceDialog = CustomerServiceDialog(AnalyticsConstants.PageName.spread)
        customerServiceDialog.show(supportFragmentManager, "service")
    }
    override fun initData() {
        hospitalName = intent.getStringExtra("hospitalName")
        // 页面埋点
        AnalyticsEvents.trackSpreadPv()
    }

    override fun createPresenter(): RecommendPresenter? = RecommendPresenter(this)

    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle()
    }

    /**
     * Loading is hidden for every reply; on failure the name field is left as it was.
     */
    override fun onRecommendPeople(isSuccess: Boolean, data: RecommenPeopleBean?) {
        showLoading(false)
        if(isSuccess){
            tvUserName.text = data?.name
        }
    }

    /**
     * On success opens SettledResultActivity with fromPage 0, type 1 and the stored hospitalName,
     * then closes this screen.
     */
    override fun onSpreadResult(isSuccess: Boolean, data: Any?) {
        showLoading(false)
        if (isSuccess) {
            startActivity<SettledResultActivity>("fromPage" to 0, "type" to 1, "hospitalName" to hospitalName)
            finish()
        }
    }

    /**
     * Closes this screen whenever a FinishSettleEvent is delivered, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: FinishSettleEvent) {
        finish()// 接收到FinishSettleEvent，finish掉
    }

    override fun initStatusBar() = setStatusBarColor(R.color.transparent, true)

    override fun onCustomSetup() {
    }
}
