/*
 * The clinic settle-in (opening) application (route /wc/open_serrlr_apply, Serializable extra
 * "settleState": the SettleInfoBean of an application in progress, or null for a new one; its
 * medical institution name prefills the form). Two steps on one screen:
 * 1. identity (IdentityPresenter): ID card front and back photos, read by OCR into the name, number
 *    and validity fields, and the two practising licence pages; submitted as the first step
 *    (check/postApplyFirst).
 * 2. licences (MerchantLicensePresenter): the medical institution licence photo, read by OCR into
 *    its fields, an optional business licence photo, also read by OCR, and the apply agreement;
 *    the agreement is signed, then the licences are submitted (check/postApplySecond).
 * Then the referrer screen (RecommendPeopleActivity) takes over with the institution's name; the
 * result screen's FinishSettleEvent closes this one. Photos are picked from the camera or the album
 * (a tip about ID card photos comes first until it is switched off), uploaded through OSS off the
 * main thread, and shown with their addresses.
 */
package com.calnero.mzt.mvp.ui.activity

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.callback.IdentityContract
import app.callback.MerchantLicenseContract
import app.date.ClickThrottle
import app.date.ToastUtils3
import com.alibaba.android.arouter.facade.annotation.Route
import com.calnero.mzt.R
import com.calnero.mzt.mvp.presenter.IdentityPresenter
import com.calnero.mzt.mvp.presenter.MerchantLicensePresenter
import com.luck.picture.lib.entity.LocalMedia
import com.taltevan.common.dialog.pickOnePhoto
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.taltevan.base.BaseConfig
import com.taltevan.base.glide.loadWithPlaceholder
import com.taltevan.common.AppConfig
import com.taltevan.common.CommonActivity
import com.taltevan.common.H5Navigator
import com.taltevan.common.dialog.IDCardTipDialog
import com.taltevan.common.entity.AgreementBean
import com.taltevan.common.entity.BusinessLicenseBean
import com.taltevan.common.entity.CheckSecondSettleBean
import com.taltevan.common.entity.MedicalLicenseBean
import com.taltevan.common.entity.SettleImageBean
import com.taltevan.common.entity.SettleInfoBean
import com.taltevan.common.entity.UserIDCardInfoBean
import com.taltevan.common.event.FinishSettleEvent
import com.taltevan.common.mvp.ui.activity.LookImgActivity
import com.taltevan.common.utils.ActivityUtils
import com.taltevan.common.widgets.TitleTextBarView
import com.trello.rxlifecycle4.LifecycleTransformer
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import prefs.SpUtils

/**
 * 诊所入驻申请
 */
@Route(path = "/wc/open_serrlr_apply")
class SettleInApplyTwoActivity : CommonActivity<IdentityPresenter>(), IdentityContract.IdentityView,
    MerchantLicenseContract.View2 {

    /** The licence step's presenter, made in initData and detached in onDestroy. */
    private var licensePresenter: MerchantLicensePresenter? = null

    private var settleState: SettleInfoBean? = null

    /** 1 identity, 2 licences. */
    private var step = 1

    /** Which photo (one of the PHOTO_ constants) is being picked or uploaded. */
    private var currentPhoto = PHOTO_ID_FRONT

    /** Uploaded photo addresses by PHOTO_ constant. */
    private val photoUrls = HashMap<Int, String>()

    private var agreements: List<AgreementBean> = emptyList()

    override fun getLayoutId(): Int = R.layout.activity_settle_in_apply_two

    override fun createPresenter(): IdentityPresenter? = IdentityPresenter(this)

    override fun <T> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()

    override fun initView() {
        findViewById<TitleTextBarView>(R.id.act_settle_apply_title_bar)
            .setTitleText("诊所入驻")
            .setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    onBackPressed()
                }
            })
        findViewById<ImageView>(R.id.act_settle_apply_id_front).setOnClickListener { choosePhoto(PHOTO_ID_FRONT) }
        findViewById<ImageView>(R.id.act_settle_apply_id_back).setOnClickListener { choosePhoto(PHOTO_ID_BACK) }
        findViewById<ImageView>(R.id.act_settle_apply_licence1).setOnClickListener { choosePhoto(PHOTO_LICENSE_1) }
        findViewById<ImageView>(R.id.act_settle_apply_licence2).setOnClickListener { choosePhoto(PHOTO_LICENSE_2) }
        findViewById<ImageView>(R.id.act_settle_apply_medical_img).setOnClickListener { choosePhoto(PHOTO_MEDICAL) }
        findViewById<ImageView>(R.id.act_settle_apply_business_img).setOnClickListener { choosePhoto(PHOTO_BUSINESS) }
        findViewById<TextView>(R.id.act_settle_apply_example).setOnClickListener {
            LookImgActivity.launch(this, SettleImageBean.settleExamples(), 0)
        }
        findViewById<TextView>(R.id.act_settle_apply_agreement).setOnClickListener {
            val agreement = agreements.firstOrNull() ?: return@setOnClickListener
            H5Navigator.openUrl(agreement.url, "入驻协议")
        }
        findViewById<TextView>(R.id.act_settle_apply_submit).setOnClickListener {
            if (ClickThrottle.getLastClickTime()) return@setOnClickListener
            if (step == 1) submitIdentity() else submitLicences()
        }
    }

    override fun initData() {
        settleState = intent.getSerializableExtra("settleState") as SettleInfoBean?
        settleState?.medicalName?.let { findViewById<EditText>(R.id.act_settle_apply_medical_name).setText(it) }
        licensePresenter = MerchantLicensePresenter(this)
        presenter?.getOssConfig(OSS_SOURCE)
        licensePresenter?.getOssConfig(OSS_SOURCE)
        licensePresenter?.loadAgreements()
        showStep(1)
    }

    override fun onDestroy() {
        licensePresenter?.detachView()
        licensePresenter = null
        super.onDestroy()
    }

    override fun onBackPressed() {
        if (step == 2) {
            showStep(1)
            return
        }
        super.onBackPressed()
    }

    private fun showStep(step: Int) {
        this.step = step
        findViewById<View>(R.id.act_settle_apply_step_identity).visibility = if (step == 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.act_settle_apply_step_license).visibility = if (step == 2) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.act_settle_apply_submit).text = if (step == 1) "下一步" else "提交"
    }

    private fun text(id: Int): String = findViewById<EditText>(id).text.toString().trim()

    private fun submitIdentity() {
        val front = photoUrls[PHOTO_ID_FRONT]
        val back = photoUrls[PHOTO_ID_BACK]
        if (front.isNullOrEmpty()) {
            ToastUtils3.show("请上传身份证人像面")
            return
        }
        if (back.isNullOrEmpty()) {
            ToastUtils3.show("请上传身份证国徽面")
            return
        }
        val start = text(R.id.act_settle_apply_card_start)
        val end = text(R.id.act_settle_apply_card_end)
        showLoading(true)
        presenter?.submitIdCardInfo(
            BaseConfig.getUserId().orEmpty(),
            photoUrls[PHOTO_LICENSE_1],
            photoUrls[PHOTO_LICENSE_2],
            front,
            back,
            text(R.id.act_settle_apply_name),
            text(R.id.act_settle_apply_card_number),
            "$start-$end",
            start,
            end,
            AppConfig.userMobile
        )
    }

    private fun submitLicences() {
        val medicalUrl = photoUrls[PHOTO_MEDICAL]
        if (medicalUrl.isNullOrEmpty()) {
            ToastUtils3.show("请上传医疗机构执业许可证")
            return
        }
        val agreement = agreements.firstOrNull()
        if (agreement != null && !findViewById<CheckBox>(R.id.act_settle_apply_agreement_check).isChecked) {
            ToastUtils3.show("请先阅读并同意入驻协议")
            return
        }
        // The business licence is optional: without its photo its fields go as null.
        val licenseUrl = photoUrls[PHOTO_BUSINESS]
        val licenseName = if (licenseUrl == null) null else text(R.id.act_settle_apply_business_name)
        val licenseLegal = if (licenseUrl == null) null else text(R.id.act_settle_apply_business_legal)
        val licenseCode = if (licenseUrl == null) null else text(R.id.act_settle_apply_business_code)
        if (agreement != null) {
            // A failed signature gives no answer, so no loading is shown while signing.
            licensePresenter?.submitAgreement(
                agreement.agreementId.orEmpty(), agreement.agreementVersion.orEmpty(), agreement.mainBodyName.orEmpty(),
                medicalUrl, text(R.id.act_settle_apply_medical_type), text(R.id.act_settle_apply_medical_name),
                text(R.id.act_settle_apply_medical_legal), text(R.id.act_settle_apply_medical_registration),
                text(R.id.act_settle_apply_medical_start), text(R.id.act_settle_apply_medical_end),
                licenseUrl, licenseName, licenseLegal, licenseCode
            )
        } else {
            showLoading(true)
            licensePresenter?.checkSecondSettle(
                medicalUrl, text(R.id.act_settle_apply_medical_type), text(R.id.act_settle_apply_medical_name),
                text(R.id.act_settle_apply_medical_legal), text(R.id.act_settle_apply_medical_registration),
                text(R.id.act_settle_apply_medical_start), text(R.id.act_settle_apply_medical_end),
                licenseUrl, licenseName, licenseLegal, licenseCode
            )
        }
    }

    private fun choosePhoto(photo: Int) {
        if (ClickThrottle.getLastClickTime()) return
        currentPhoto = photo
        val idCard = photo == PHOTO_ID_FRONT || photo == PHOTO_ID_BACK
        if (idCard && SpUtils.getBoolean(KEY_SHOW_ID_CARD_TIP, true)) {
            // The tip comes first; the photo choice opens once it is closed.
            val tip = IDCardTipDialog.newInstance("请拍摄身份证原件，确保四角完整、字迹清晰、无反光", true)
                .setDoneText("我知道了")
            tip.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY && !isFinishing) showPhotoSelect()
            })
            tip.show(supportFragmentManager, "id_card_tip")
            return
        }
        showPhotoSelect()
    }

    private fun showPhotoSelect() {
        pickOnePhoto(photoResult)
    }

    private val photoResult = object : OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: MutableList<LocalMedia>) {
            val media = result.firstOrNull() ?: return
            // On Android Q and above the sandbox copy is used, else the file path.
            val path = if (ActivityUtils.isAndroidQ()) media.androidQToPath ?: media.realPath else media.path
            if (path.isNullOrEmpty()) return
            val photo = currentPhoto
            showLoading(true)
            // The presenters upload on the calling thread, so the upload runs in the background;
            // each presenter uploads with the OSS settings it loaded.
            // Without loaded OSS settings the upload throws: that counts as a failed upload.
            doAsync({ onPhotoUploaded(false, null) }) {
                if (photo == PHOTO_MEDICAL || photo == PHOTO_BUSINESS) {
                    licensePresenter?.uploadPhoto(path)
                } else {
                    presenter?.uploadPhoto(path)
                }
            }
        }

        override fun onCancel() {}
    }

    /** Both presenters' upload answers; a failure arrives on the upload thread. */
    private fun onPhotoUploaded(success: Boolean, url: String?) {
        runOnUiThread {
            showLoading(false)
            if (!success || url == null) {
                ToastUtils3.show("图片上传失败，请重试")
                return@runOnUiThread
            }
            val photo = currentPhoto
            photoUrls[photo] = url
            findViewById<ImageView>(imageViewOf(photo)).loadWithPlaceholder(url, R.drawable.common_shape_placeholder_bg)
            // The card and the licences are read by OCR once uploaded.
            when (photo) {
                PHOTO_ID_FRONT -> presenter?.recognizeIdCard(url, "face")
                PHOTO_ID_BACK -> presenter?.recognizeIdCard(url, "back")
                PHOTO_MEDICAL -> licensePresenter?.loadMedicalLicense(url)
                PHOTO_BUSINESS -> licensePresenter?.loadBusinessLicense(url)
            }
        }
    }

    private fun imageViewOf(photo: Int): Int = when (photo) {
        PHOTO_ID_FRONT -> R.id.act_settle_apply_id_front
        PHOTO_ID_BACK -> R.id.act_settle_apply_id_back
        PHOTO_LICENSE_1 -> R.id.act_settle_apply_licence1
        PHOTO_LICENSE_2 -> R.id.act_settle_apply_licence2
        PHOTO_MEDICAL -> R.id.act_settle_apply_medical_img
        else -> R.id.act_settle_apply_business_img
    }

    private fun fill(id: Int, value: String?) {
        if (!value.isNullOrEmpty()) findViewById<EditText>(id).setText(value)
    }

    override fun uploadPhotoResult(success: Boolean, url: String?) = onPhotoUploaded(success, url)

    override fun onUploadPhotoResult(success: Boolean, url: String?) = onPhotoUploaded(success, url)

    override fun idCardInfoResult(success: Boolean, info: UserIDCardInfoBean?) {
        if (!success || info == null) {
            ToastUtils3.show("身份证信息识别失败，请手动填写")
            return
        }
        fill(R.id.act_settle_apply_name, info.name)
        fill(R.id.act_settle_apply_card_number, info.cardNumber)
        fill(R.id.act_settle_apply_card_start, info.cardLifeStart)
        fill(R.id.act_settle_apply_card_end, info.cardLifeEnd)
    }

    override fun spreadInfoResult(success: Boolean, data: Any?) {
        showLoading(false)
    }

    override fun secondSettleResult(success: Boolean, bean: CheckSecondSettleBean?) {
        showLoading(false)
        if (!success) return
        showStep(2)
    }

    override fun onAgreementList(list: MutableList<AgreementBean>) {
        agreements = list
        findViewById<View>(R.id.act_settle_apply_agreement_layout).visibility =
            if (list.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun onMedicalLicenseResult(success: Boolean, bean: MedicalLicenseBean?) {
        if (!success || bean == null) {
            ToastUtils3.show("执业许可证识别失败，请手动填写")
            return
        }
        fill(R.id.act_settle_apply_medical_name, bean.name)
        fill(R.id.act_settle_apply_medical_legal, bean.legal)
        fill(R.id.act_settle_apply_medical_registration, bean.registration)
        fill(R.id.act_settle_apply_medical_start, bean.lifeStart)
        fill(R.id.act_settle_apply_medical_end, bean.lifeEnd)
    }

    override fun onBusinessLicenseResult(success: Boolean, bean: BusinessLicenseBean?) {
        if (!success || bean == null) {
            ToastUtils3.show("营业执照识别失败，请手动填写")
            return
        }
        fill(R.id.act_settle_apply_business_name, bean.name)
        fill(R.id.act_settle_apply_business_legal, bean.legal)
        fill(R.id.act_settle_apply_business_code, bean.code)
    }

    override fun onCheckSecondSettleResult(success: Boolean, bean: CheckSecondSettleBean?) {
        showLoading(false)
        if (!success) return
        startActivity<RecommendPeopleActivity>("hospitalName" to text(R.id.act_settle_apply_medical_name))
    }

    /** The result screen posts this once the application is through: the form closes. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: FinishSettleEvent) {
        finish()
    }

    companion object {
        private const val PHOTO_ID_FRONT = 1
        private const val PHOTO_ID_BACK = 2
        private const val PHOTO_LICENSE_1 = 3
        private const val PHOTO_LICENSE_2 = 4
        private const val PHOTO_MEDICAL = 5
        private const val PHOTO_BUSINESS = 6

        /** Stored by IDCardTipDialog: false once the user asked not to see the tip again. */
        private const val KEY_SHOW_ID_CARD_TIP = "isShowIdCardTip"

        /** The OSS settings asked for the application's photos. */
        private const val OSS_SOURCE = "settle"
    }
}
