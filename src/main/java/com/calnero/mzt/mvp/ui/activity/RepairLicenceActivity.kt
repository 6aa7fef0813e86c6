/*
 * Supplies the practising licence again when the review asked for it (route
 * /act/open_repair_activity, no extras; opened from the "repair" message). LicenseUploadPresenter
 * loads the licence pages already on file (check/getRepairLicenceInfo) and the OSS settings; a tap
 * on page one or two picks a photo (camera or album), which is uploaded off the main thread and
 * shown with its address. Submit sends both page addresses (check/submitRepairLicence); on success
 * the result screen opens as a re-upload result (fromPage 1) and this screen closes.
 */
package com.calnero.mzt.mvp.ui.activity

import android.widget.ImageView
import android.widget.TextView
import app.date.ClickThrottle
import app.date.ToastUtils3
import com.alibaba.android.arouter.facade.annotation.Route
import com.calnero.mzt.R
import com.calnero.mzt.mvp.presenter.LicenseUploadPresenter
import com.luck.picture.lib.entity.LocalMedia
import com.taltevan.common.dialog.pickOnePhoto
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.taltevan.base.glide.loadWithPlaceholder
import com.taltevan.common.CommonActivity
import com.taltevan.common.entity.RepairLicenceInfo
import com.taltevan.common.utils.ActivityUtils
import com.taltevan.common.widgets.TitleTextBarView
import com.trello.rxlifecycle4.LifecycleTransformer
import contract.LicenseUploadContract
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity

/**
 * 补传执业证书
 */
@Route(path = "/act/open_repair_activity")
class RepairLicenceActivity : CommonActivity<LicenseUploadPresenter>(), LicenseUploadContract.View {

    /** Addresses of licence pages one and two: those on file, then the ones uploaded here. */
    private var licenseUrl1: String? = null
    private var licenseUrl2: String? = null

    /** The page (1 or 2) the photo being picked or uploaded is for. */
    private var currentPage = 1

    override fun getLayoutId(): Int = R.layout.activity_repair_licence

    override fun createPresenter(): LicenseUploadPresenter? = LicenseUploadPresenter(this)

    override fun <T> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()

    override fun initView() {
        findViewById<TitleTextBarView>(R.id.act_repair_licence_title_bar)
            .setTitleText("补传执业证书")
            .setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    finish()
                }
            })
        findViewById<ImageView>(R.id.act_repair_licence_img1).setOnClickListener { choosePhoto(1) }
        findViewById<ImageView>(R.id.act_repair_licence_img2).setOnClickListener { choosePhoto(2) }
        findViewById<TextView>(R.id.act_repair_licence_submit).setOnClickListener {
            if (ClickThrottle.getLastClickTime()) return@setOnClickListener
            presenter?.submitLicense(licenseUrl1, licenseUrl2)
        }
    }

    override fun initData() {
        presenter?.getOssConfig(OSS_SOURCE)
        presenter?.loadRepairLicence()
    }

    private fun choosePhoto(page: Int) {
        if (ClickThrottle.getLastClickTime()) return
        currentPage = page
        pickOnePhoto(photoResult)
    }

    private val photoResult = object : OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: MutableList<LocalMedia>) {
            val media = result.firstOrNull() ?: return
            // On Android Q and above the sandbox copy is used, else the file path.
            val path = if (ActivityUtils.isAndroidQ()) media.androidQToPath ?: media.realPath else media.path
            if (path.isNullOrEmpty()) return
            showLoading(true)
            // The presenter uploads on the calling thread, so the upload runs in the background.
            // Without loaded OSS settings the upload throws: that counts as a failed upload.
            doAsync({ onPhotoUploaded(false, null) }) { presenter?.uploadPhoto(path) }
        }

        override fun onCancel() {}
    }

    override fun onPhotoUploaded(success: Boolean, url: String?) {
        // A failed upload is reported on the upload thread, so the answer moves to the UI thread.
        runOnUiThread {
            showLoading(false)
            if (!success || url == null) {
                ToastUtils3.show("图片上传失败，请重试")
            } else {
                showPage(currentPage, url)
            }
        }
    }

    private fun showPage(page: Int, url: String?) {
        if (page == 1) {
            licenseUrl1 = url
            findViewById<ImageView>(R.id.act_repair_licence_img1).loadWithPlaceholder(url, R.drawable.common_shape_placeholder_bg)
        } else {
            licenseUrl2 = url
            findViewById<ImageView>(R.id.act_repair_licence_img2).loadWithPlaceholder(url, R.drawable.common_shape_placeholder_bg)
        }
    }

    override fun onLicenseSubmitted(success: Boolean) {
        if (!success) return
        startActivity<SettledResultActivity>("fromPage" to 1, "type" to 1)
        finish()
    }

    override fun showRepairLicence(repairLicenceInfo: RepairLicenceInfo?) {
        repairLicenceInfo ?: return
        if (!repairLicenceInfo.license_url1.isNullOrEmpty()) showPage(1, repairLicenceInfo.license_url1)
        if (!repairLicenceInfo.license_url2.isNullOrEmpty()) showPage(2, repairLicenceInfo.license_url2)
    }

    companion object {
        /** The OSS settings asked for the licence photos. */
        private const val OSS_SOURCE = "license"
    }
}
