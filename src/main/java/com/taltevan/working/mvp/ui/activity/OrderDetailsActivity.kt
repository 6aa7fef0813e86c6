/*
 * Details of one shop order of a patient, opened from the order lists with the order id under
 * "order_id": the state, the patient, when it was placed, each product with its price, count and
 * coupon codes, and the total. The order is loaded from the shop service when the screen opens.
 * OrderListDetailsActivity shows orders of the newer list kind through the same screen.
 */
package com.taltevan.working.mvp.ui.activity

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.product.WriteOffModelImpl
import basemodule.BasePresenter2
import basemodule.BaseView2
import com.taltevan.base.entity.HttpResult
import com.taltevan.base.glide.loadCenterCropWithPlaceholder
import com.taltevan.base.glide.loadCircleImage
import com.taltevan.base.net.ApiException2
import com.taltevan.common.CommonActivity
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.taltevan.working.entity.OrderBean
import com.taltevan.working.entity.OrderStatusText
import com.trello.rxlifecycle4.LifecycleTransformer
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.math.BigDecimal

/**
 * Open so that a subclass can replace load. There is no presenter: the order is fetched through
 * model, and display goes through show.
 */
open class OrderDetailsActivity : CommonActivity<BasePresenter2<BaseView2>>() {

    /** One product line of the order. */
    protected class ItemRow(
        val name: String?,
        val pic: String?,
        val price: BigDecimal?,
        val count: Int,
        val coupons: List<String>
    )

    /** What the screen shows of an order. */
    protected class OrderView(
        val status: Int,
        val patientName: String?,
        val patientAvatar: String?,
        val createTime: String?,
        val items: List<ItemRow>,
        val sum: BigDecimal?
    )

    /**
     * Protected so that subclasses can call their own order-detail request on the same model.
     */
    protected val model = WriteOffModelImpl()

    override fun getLayoutId(): Int = R.layout.wt_activity_order_details

    override fun initView() {
        findViewById<TitleTextBarView>(R.id.wt_act_order_details_title_bar)
            .setTitleText("订单详情")
            .setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    finish()
                }
            })
    }

    override fun initData() {
        val orderId = intent.getStringExtra("order_id")
        // A missing or blank id closes the screen without any request.
        if (orderId.isNullOrBlank()) {
            finish()
            return
        }
        showLoading(true)
        load(orderId, object : BaseHttpObserver<OrderView>() {
            // Nothing is kept from the subscription; the lifecycle binding in subscribe ends it
            // with the screen.
            override fun onStart(d: Disposable) {}

            override fun onSuccess(t: OrderView?) {
                showLoading(false)
                // A null mapped result only hides the loading; the views stay as laid out.
                if (t != null) show(t)
            }

            override fun onError(exception: ApiException2) {
                // On error the loading is hidden and nothing else is shown.
                showLoading(false)
            }
        })
    }

    /** Loads the order and hands it over as an OrderView. */
    protected open fun load(orderId: String, observer: BaseHttpObserver<OrderView>) {
        // An order of this kind has a single product and no coupon codes. The total is price ×
        // count, e.g. 12.50 × 3 = 37.50. A null price gives a null sum, which show prints as 0.
        subscribe(model.getShopOrderDetail(orderId), observer) { bean: OrderBean ->
            OrderView(
                bean.status, bean.patientName, bean.patientAvatar, bean.createTimeStr,
                listOf(ItemRow(bean.productName, bean.productPic, bean.price, bean.count, emptyList())),
                bean.price?.multiply(BigDecimal(bean.count))
            )
        }
    }

    /** Subscribes [source] for the lifetime of the screen, turning each result with [map]. */
    protected fun <T> subscribe(
        source: Observable<HttpResult<T>>,
        observer: BaseHttpObserver<OrderView>,
        map: (T) -> OrderView
    ) {
        // Rewraps the response with the same code, msg and success, converting data through map
        // only when it is present. Without data, out.data stays unset. The result is bound to the
        // screen's lifecycle before the observer subscribes.
        source.map { result ->
            val out = HttpResult<OrderView>()
            out.code = result.code
            out.msg = result.msg
            out.success = result.success
            result.data?.let { out.data = map(it) }
            out
        }.compose(bindToLifecycle<HttpResult<OrderView>>()).subscribe(observer)
    }

    private fun show(order: OrderView) {
        findViewById<TextView>(R.id.wt_act_order_details_status).apply {
            text = OrderStatusText.text(order.status)
            setTextColor(Color.parseColor(OrderStatusText.color(order.status)))
        }
        findViewById<ImageView>(R.id.wt_act_order_details_head).loadCircleImage(order.patientAvatar, R.mipmap.common_head_ic)
        findViewById<TextView>(R.id.wt_act_order_details_name).text = order.patientName ?: ""
        findViewById<TextView>(R.id.wt_act_order_details_time).text = order.createTime ?: ""
        val container = findViewById<LinearLayout>(R.id.wt_act_order_details_items)
        // Cleared first so that showing an order again does not stack a second set of product
        // rows.
        container.removeAllViews()
        for (item in order.items) {
            val row = LayoutInflater.from(this).inflate(R.layout.wt_holder_order_details_item, container, false)
            row.findViewById<ImageView>(R.id.wt_holder_order_details_pic)
                .loadCenterCropWithPlaceholder(item.pic, R.drawable.wt_shape_img_placeholder)
            row.findViewById<TextView>(R.id.wt_holder_order_details_name).text = item.name ?: ""
            row.findViewById<TextView>(R.id.wt_holder_order_details_price).text =
                if (item.price == null) "x${item.count}" else "¥${item.price}  x${item.count}"
            row.findViewById<TextView>(R.id.wt_holder_order_details_coupons).apply {
                // The coupon text is hidden when the product has no codes; otherwise it shows one
                // code per line.
                visibility = if (item.coupons.isEmpty()) View.GONE else View.VISIBLE
                text = item.coupons.joinToString("\n")
            }
            container.addView(row)
        }
        // A null sum is shown as ¥0.
        findViewById<TextView>(R.id.wt_act_order_details_sum).text = "合计：¥${order.sum ?: BigDecimal.ZERO}"
    }

    /**
     * No presenter is created; loading is handled in load and subscribe.
     */
    override fun createPresenter(): BasePresenter2<BaseView2>? = null

    override fun <T> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()
}
