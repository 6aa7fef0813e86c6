/*
 * Order confirmation of a paid course, subject or audio (route /course/ConfirmOrderActivity, extras
 * Int "payType": 1 buy, 2 the other buy type the detail screens offer, and String "id": the course
 * or subject id). CourseDetailPresenter2 loads the course (course/getCourseDetail) for its name,
 * cover and price; confirming submits the order with payType (course/submitCourseOrder). Type 2
 * ends there and reports the purchase; any other type goes on to payment (order/pay) and the H5
 * cashier opens with the answer's redirectUrl. When the payment comes back (PayEvent) the user
 * info and then the course are loaded again, so a bought course shows as bought.
 */
package com.taltevan.course.mvp.ui.activity

import android.widget.ImageView
import android.widget.TextView
import app.course.CourseDetailContract
import app.course.presenter.CourseDetailPresenter2
import app.date.ClickThrottle
import app.date.ToastUtils3
import com.alibaba.android.arouter.facade.annotation.Route
import com.taltevan.base.glide.loadWithPlaceholder
import com.taltevan.common.CommonActivity
import com.taltevan.common.H5Navigator
import com.taltevan.common.event.PayEvent
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.course.R
import com.taltevan.course.entity.Course
import com.taltevan.course.entity.PaymentBean
import com.trello.rxlifecycle4.LifecycleTransformer
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 确认订单
 */
@Route(path = "/course/ConfirmOrderActivity")
class ConfirmOrderActivity : CommonActivity<CourseDetailPresenter2>(), CourseDetailContract.View {

    private var payType: Int = 1
    private var courseId: String? = null
    private var course: Course? = null

    override fun getLayoutId(): Int = R.layout.course_activity_confirm_order

    override fun createPresenter(): CourseDetailPresenter2? = CourseDetailPresenter2(this)

    override fun <T> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()

    override fun initView() {
        findViewById<TitleTextBarView>(R.id.course_act_confirm_order_title_bar)
            .setTitleText("确认订单")
            .setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    finish()
                }
            })
        findViewById<TextView>(R.id.course_act_confirm_order_submit).setOnClickListener {
            if (ClickThrottle.getLastClickTime()) return@setOnClickListener
            val id = courseId ?: return@setOnClickListener
            // Nothing to submit before the course is loaded or once it is bought.
            if (course == null || course?.buyed == 1) return@setOnClickListener
            showLoading(true)
            mPresenter?.submitOrder(payType, id)
        }
    }

    override fun initData() {
        payType = intent.getIntExtra("payType", 1)
        courseId = intent.getStringExtra("id")
        // Without an id there is no order to confirm.
        if (courseId.isNullOrEmpty()) {
            finish()
            return
        }
        mPresenter?.loadCourseDetail(courseId!!)
    }

    override fun onCourseLoaded(status: Boolean, c: Course?) {
        if (!status) return
        if (c == null) {
            ToastUtils3.show("课程不存在")
            finish()
            return
        }
        course = c
        findViewById<ImageView>(R.id.course_act_confirm_order_cover)
            .loadWithPlaceholder(c.itemCoverUrl ?: c.thumbnail, R.mipmap.course_default_clinic_imag)
        findViewById<TextView>(R.id.course_act_confirm_order_name).text = c.name
        findViewById<TextView>(R.id.course_act_confirm_order_expert).text = c.expertVo?.name.orEmpty()
        val price = "¥" + String.format("%.2f", c.price)
        findViewById<TextView>(R.id.course_act_confirm_order_price).text = price
        findViewById<TextView>(R.id.course_act_confirm_order_total).text = "合计：$price"
        findViewById<TextView>(R.id.course_act_confirm_order_submit).text = if (c.buyed == 1) "已购买" else "确认支付"
    }

    override fun onSubmitResult(status: Boolean) {
        showLoading(false)
        if (status) {
            ToastUtils3.show("购买成功")
            finish()
        }
    }

    override fun onPaymentResult(status: Boolean, p: PaymentBean?) {
        showLoading(false)
        // Only an answer with a cashier address opens the payment page.
        p?.let {
            H5Navigator.openPayUrl(this, it.redirectUrl ?: return)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThreadPayBack(event: PayEvent?) {
        mPresenter?.loadUserInfo()
    }

    override fun onUserLoaded() {
        courseId?.let { mPresenter?.loadCourseDetail(it) }
    }

    // This screen offers no favorite, like or share; their answers never come.
    override fun onChannelSubscribed(status: Boolean) {}

    override fun onPraiseResult(status: Boolean) {}

    override fun onShareRecorded(status: Boolean?, courseId: String?) {}

    override fun showShareDialog() {}
}
