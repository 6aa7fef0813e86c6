/*
 * Add-patient entry, opened with the signed-in user under the "user" extra: a card with the user's
 * avatar, name and clinic and the clinic's add-patient QR code (drawn by PosterPresenter from the
 * add-patient address and the clinic id) for patients to scan, which can be saved to the gallery or
 * shared to WeChat as a snapshot, and a way to add a patient by hand (AddPatientEditActivity). The
 * title bar's "使用说明" opens the instructions of the QR code (QRInstructionActivity).
 */
package com.taltevan.working.mvp.ui.activity

import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.TextView
import app.date.ClickThrottle
import com.alibaba.android.arouter.facade.annotation.Route
import com.taltevan.base.glide.loadCircleImage
import com.taltevan.common.CommonActivity
import com.taltevan.common.entity.PosterBean
import com.taltevan.common.entity.UserBean
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.taltevan.working.mvp.presenter.PosterPresenter
import com.trello.rxlifecycle4.LifecycleTransformer
import com.umeng.socialize.bean.SHARE_MEDIA
import mvp.contract.PosterContract
import org.jetbrains.anko.startActivity

/**
 * - 描述：添加患者
 */
@Route(path = "/wt/add_patient")
class AddPatientActivity : CommonActivity<PosterPresenter>(), PosterContract.View {

    override fun <T> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()

    override fun getLayoutId(): Int = R.layout.wt_activity_add_patient

    override fun initView() {
        findViewById<TitleTextBarView>(R.id.wt_act_add_patient_qr_title_bar)
            .setTitleText("添加患者")
            .setMenuText("使用说明")
            .setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    finish()
                }

                override fun onMenuClick() {
                    if (ClickThrottle.getLastClickTime()) return
                    startActivity<QRInstructionActivity>()
                }
            })

        findViewById<TextView>(R.id.wt_act_add_patient_qr_hint).text = "患者微信扫一扫，添加为我的患者"

        // Save and share both take a snapshot of the card as it is shown.
        findViewById<TextView>(R.id.wt_act_add_patient_qr_save).apply {
            text = "保存二维码"
            setOnClickListener {
                if (ClickThrottle.getLastClickTime()) return@setOnClickListener
                presenter?.share(SHARE_MEDIA.MORE, this@AddPatientActivity.findViewById(R.id.wt_act_add_patient_qr_card))
            }
        }
        findViewById<TextView>(R.id.wt_act_add_patient_qr_share).apply {
            text = "分享到微信"
            setOnClickListener {
                if (ClickThrottle.getLastClickTime()) return@setOnClickListener
                presenter?.share(SHARE_MEDIA.WEIXIN, this@AddPatientActivity.findViewById(R.id.wt_act_add_patient_qr_card))
            }
        }
        findViewById<TextView>(R.id.wt_act_add_patient_qr_manual).apply {
            text = "手动添加"
            setOnClickListener {
                if (ClickThrottle.getLastClickTime()) return@setOnClickListener
                startActivity<AddPatientEditActivity>()
            }
        }
    }

    override fun initData() {
        val user = intent.getSerializableExtra("user") as? UserBean
        findViewById<ImageView>(R.id.wt_act_add_patient_qr_avatar)
            .loadCircleImage(user?.avatarUrl, R.mipmap.common_head_def_ic)
        findViewById<TextView>(R.id.wt_act_add_patient_qr_name).text = user?.showName ?: ""
        findViewById<TextView>(R.id.wt_act_add_patient_qr_clinic).text = user?.clinicName ?: ""
        presenter?.loadQrCode()
    }

    override fun createPresenter(): PosterPresenter? = PosterPresenter(this)

    /** This screen asks only for the QR code, never for the poster. */
    override fun showPoster(success: Boolean, poster: PosterBean?) {}

    override fun showQrCode(bitmap: Bitmap?) {
        if (bitmap == null) return
        val qr = findViewById<ImageView>(R.id.wt_act_add_patient_qr_image)
        qr.setImageBitmap(bitmap)
        presenter?.playFadeIn(qr)
    }
}
