/*
 * Shows one product of the clinic's shop: cover, name, price and crossed-out price, selling text,
 * spec, stock, sales, category, shelf state and the detail pictures. Opened by path /wt/product_info
 * with the extras product_id and product_type: a product id above 0 loads that product; otherwise
 * product_type carries a platform (toC) product id, and the clinic's product made from it is
 * loaded. The bottom button works as in the mall list: a shelved product is shared, an unshelved
 * product of the clinic's own opens the edit screen (its save, a ProductEvent, reloads the product),
 * and a platform product that is not shelved shows no button.
 */
package com.taltevan.working.mvp.ui.activity

import android.graphics.Paint
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.analytics.AnalyticsConstants
import app.date.ClickThrottle
import app.date.ToastUtils3
import com.alibaba.android.arouter.facade.annotation.Route
import com.taltevan.base.glide.loadCenterCropWithPlaceholder
import com.taltevan.base.glide.loadWithPlaceholder
import com.taltevan.common.CommonActivity
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.taltevan.working.entity.ProductBean
import com.taltevan.working.event.ProductEvent
import com.taltevan.working.mvp.presenter.ProductDetailsPresenter
import com.taltevan.working.mvp.ui.dialog.ProductShareDialog
import com.trello.rxlifecycle4.LifecycleTransformer
import mvp.contract.ProductDetailsContract
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Reached through ARouter by this path (WorkRoutes.openProductInfo).
 */
@Route(path = "/wt/product_info")
class ProductDetailsActivity : CommonActivity<ProductDetailsPresenter>(), ProductDetailsContract.View {

    /** The product shown, once loaded. */
    private var product: ProductBean? = null

    override fun createPresenter(): ProductDetailsPresenter {
        return ProductDetailsPresenter(this)
    }

    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle()
    }

    override fun getLayoutId(): Int {
        return R.layout.wt_activity_product_details
    }

    override fun initView() {
        findViewById<TitleTextBarView>(R.id.wt_act_product_details_title)
            .setTitleText("商品详情")
            .setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    finish()
                }
            })
        findViewById<TextView>(R.id.wt_act_product_details_cross_price).paintFlags =
            Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        findViewById<Button>(R.id.wt_act_product_details_btn).setOnClickListener {
            if (ClickThrottle.getLastClickTime()) return@setOnClickListener
            onBottomClick()
        }
    }

    override fun initData() {
        val productId = intent.getIntExtra("product_id", 0)
        val productType = intent.getIntExtra("product_type", -1)
        showLoading(true)
        if (productId > 0) {
            mPresenter?.loadProduct(productId)
        } else if (productType > 0) {
            mPresenter?.loadTocProduct(productType)
        } else {
            showLoading(false)
            ToastUtils3.showToast("参数错误")
            finish()
        }
    }

    /** The edit screen saved this product (type 1): show it again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ProductEvent) {
        val id = product?.id ?: return
        if (event.type == 1 && event.productId == id) {
            mPresenter?.loadProduct(id)
        }
    }

    override fun showProduct(success: Boolean, product: ProductBean?) {
        showLoading(false)
        if (!success || product == null) {
            ToastUtils3.showToast("商品信息获取失败")
            return
        }
        this.product = product

        findViewById<ImageView>(R.id.wt_act_product_details_cover)
            .loadCenterCropWithPlaceholder(product.firstCoverPic, R.drawable.common_shape_placeholder_bg)
        findViewById<TextView>(R.id.wt_act_product_details_name).text = product.name ?: ""
        findViewById<TextView>(R.id.wt_act_product_details_price).text =
            product.price?.let { "¥${it.toPlainString()}" } ?: ""
        val crossPrice = findViewById<TextView>(R.id.wt_act_product_details_cross_price)
        if (product.crossPrice != null) {
            crossPrice.visibility = View.VISIBLE
            crossPrice.text = "¥${product.crossPrice!!.toPlainString()}"
        } else {
            crossPrice.visibility = View.GONE
        }
        findViewById<TextView>(R.id.wt_act_product_details_content).text = product.content ?: ""
        findViewById<TextView>(R.id.wt_act_product_details_spec).text = "规格：${product.productSpec ?: ""}"
        findViewById<TextView>(R.id.wt_act_product_details_stock).text = product.stockCount?.let { "库存：$it" } ?: "库存无限"
        findViewById<TextView>(R.id.wt_act_product_details_sale).text = "已售：${product.saleCount}"
        findViewById<TextView>(R.id.wt_act_product_details_category).text = "分类：${product.categoryName ?: ""}"
        findViewById<TextView>(R.id.wt_act_product_details_status).text =
            if (product.isShelved) "已上架" else "未上架"
        val limit = findViewById<TextView>(R.id.wt_act_product_details_limit)
        if (product.isLimitationCount) {
            limit.visibility = View.VISIBLE
            limit.text = "每人限购${product.purchaseLimitationCount ?: 0}件"
        } else {
            limit.visibility = View.GONE
        }

        // The detail pictures, one below the other.
        val introLayout = findViewById<LinearLayout>(R.id.wt_act_product_details_intro)
        introLayout.removeAllViews()
        product.introduce?.split(",")?.filter { it.isNotBlank() }?.forEach { url ->
            val img = ImageView(this)
            img.adjustViewBounds = true
            img.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            introLayout.addView(img)
            img.loadWithPlaceholder(url.trim(), R.drawable.common_shape_placeholder_bg)
        }

        val btn = findViewById<Button>(R.id.wt_act_product_details_btn)
        when {
            product.isShelved -> {
                btn.visibility = View.VISIBLE
                btn.text = "分享"
            }
            product.isSysProduct -> btn.visibility = View.GONE
            else -> {
                btn.visibility = View.VISIBLE
                btn.text = "修改"
            }
        }
    }

    private fun onBottomClick() {
        val product = product ?: return
        if (product.isShelved) {
            ProductShareDialog(
                product,
                product.firstCoverPic ?: return,
                AnalyticsConstants.PageName.mall_share
            ).show(supportFragmentManager, "share")
        } else {
            AddProductActivity.start(this, product.id)
        }
    }
}
