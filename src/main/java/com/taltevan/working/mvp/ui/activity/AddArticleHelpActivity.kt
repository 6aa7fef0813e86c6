/*
 * Shows a static help screen of three bundled images stacked vertically. Each image is stretched
 * to the full screen width, and its height is scaled to keep the picture's proportions. The
 * activity implements a presenter contract only to satisfy the base activity. No presenter call is
 * made here, and the title bar's back button simply closes the screen.
 */
package com.taltevan.working.mvp.ui.activity

import android.graphics.BitmapFactory
import android.widget.ImageView
import android.widget.LinearLayout
import app.contract.AdContracts
import app.date.ScreenUtils
import app.presenter.WithdrawCashApplyResPresenter
import com.taltevan.base.glide.loadCenterCropResource
import com.taltevan.common.CommonActivity
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.trello.rxlifecycle4.LifecycleTransformer

class AddArticleHelpActivity : CommonActivity<WithdrawCashApplyResPresenter>(),
    AdContracts.View2 {
    /**
     * Hands the activity's lifecycle binding to the presenter so its Rx streams end with this
     * screen.
     */
    override fun <T : Any?> bindLifecycle(): LifecycleTransformer<T> {
        return this.bindToLifecycle()
    }

    override fun onCustomSetup() {
    }

    override fun getLayoutId(): Int = R.layout.wt_activity_add_article_help

    override fun initView() {
        findViewById<TitleTextBarView>(R.id.wt_act_add_article_help_title).setTitleText("使用说明")
            .setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    finish()
                }
            })
    }

    override fun initData() {
        findViewById<ImageView>(R.id.wt_act_add_article_help_img_1).apply {
            setScaledImage(this,R.mipmap.wt_add_article_help_1)
        }
        findViewById<ImageView>(R.id.wt_act_add_article_help_img_2).apply {
            setScaledImage(this,R.mipmap.wt_add_article_help_2)
        }
        findViewById<ImageView>(R.id.wt_act_add_article_help_img_3).apply {
            setScaledImage(this,R.mipmap.wt_add_article_help_3)
        }
    }

    // Sizes the view to the screen width, keeping the image's aspect ratio, then loads it
    private fun setScaledImage(view:ImageView,resId:Int){
        var options = BitmapFactory.Options()
        // With this flag set, decodeResource reads only the image's pixel size and returns no
        // bitmap, but outWidth and outHeight are filled in.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeResource(resources, resId, options)
        // Height is screen width times outHeight divided by outWidth in integer math, multiplying
        // first to keep precision; for example, a 750x1500 image on a 1080-wide screen gets
        // 1080x2160.
        view.layoutParams = LinearLayout.LayoutParams(ScreenUtils.screenWidth(),ScreenUtils.screenWidth()*options.outHeight/options.outWidth)
        view.loadCenterCropResource(resId,true)
    }

    override fun createPresenter(): WithdrawCashApplyResPresenter {
        return WithdrawCashApplyResPresenter(this)
    }

}
