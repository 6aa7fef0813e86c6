/*
 * Shows a full-screen share card for a product (cover image, a QR code for the product detail page
 * with the user's avatar on it, name, spec and prices) and offers four actions on it.
 * onActivityCreated adjusts margins to the screen width, wires the buttons and fills in the card,
 * while the QR bitmap is encoded on a background thread and shown once it returns to the UI
 * thread. The WeChat and save actions both take a snapshot of the laid-out card view with
 * captureViewBitmap. The patient action instead routes with the product's name, its shelveId and
 * the coverPic cover. The dialog dismisses itself whenever it pauses, except while the storage
 * permission prompt is showing.
 */
package com.taltevan.working.mvp.ui.dialog

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import app.analytics.AnalyticsConstants
import app.analytics.AnalyticsEvents
import app.date.AppInfo
import app.date.ClickThrottle
import app.date.DensityUtils
import app.date.ScreenUtils
import app.date.ToastUtils3
import app.route.WorkRoutes

import com.taltevan.base.glide.loadCenterCropBitmap
import com.taltevan.base.glide.loadCircleImage
import com.taltevan.base.glide.loadTransformedWithFallback
import com.taltevan.common.AppConfig
import com.taltevan.common.dialog.BaseCentreDialog
import com.taltevan.common.entity.ShareBean
import com.taltevan.common.utils.UmengShareHelper
import com.taltevan.common.widgets.SquareImageView
import com.taltevan.working.R
import com.taltevan.working.entity.ProductBean
import com.tbruyelle.rxpermissions3.RxPermissions
import com.umeng.socialize.bean.SHARE_MEDIA

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import qrcode.QrCodeUtils

/**
 * 产品分享图卡对话框
 */
class ProductShareDialog(
    val productBean: ProductBean,
    var coverPic: String,
    val mPageName: AnalyticsConstants.PageName?
) : BaseCentreDialog() {

    override fun getLayoutId(): Int = R.layout.wt_dialog_product_share

    private var isRequestingPermission = false

    @SuppressLint("SetTextI18n")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // 多屏适配
        val screenWidth = ScreenUtils.screenWidth()
        // The width is in pixels and the three ranges are disjoint and cover every value. For
        // example, 1080 gives 75dp side margins, an 85dp QR and a 15dp avatar; 1440 changes only
        // the side margins; 2160 adds a 20dp top margin and a 10dp QR top margin. The params are
        // changed in place on the objects the views already hold.
        when {
            screenWidth <= 1280 -> {
                // Each double cast requires the view to be a RelativeLayout inside a LinearLayout.
                // Any change to that structure in the layout XML makes the line throw
                // ClassCastException.
                val params = (requireView().findViewById<View>(R.id.wt_dialog_product_share_control) as RelativeLayout).layoutParams as LinearLayout.LayoutParams
                params.leftMargin = DensityUtils.dpToPx(75f)
                params.rightMargin = DensityUtils.dpToPx(75f)
                params.topMargin = DensityUtils.dpToPx(0f)
                params.bottomMargin = DensityUtils.dpToPx(0f)
                val qrParams = (requireView().findViewById<View>(R.id.wt_dialog_product_share_qr_layout) as FrameLayout).layoutParams as LinearLayout.LayoutParams
                qrParams.topMargin = DensityUtils.dpToPx(10f)
                val qrImgParams = (requireView().findViewById<View>(R.id.wt_dialog_product_share_qr) as SquareImageView).layoutParams as FrameLayout.LayoutParams
                qrImgParams.width = DensityUtils.dpToPx(85f)
                qrImgParams.height = DensityUtils.dpToPx(85f)
                val headParams = (requireView().findViewById<View>(R.id.wt_dialog_product_share_qr_head) as ImageView).layoutParams as FrameLayout.LayoutParams
                headParams.width = DensityUtils.dpToPx(15f)
                headParams.height = DensityUtils.dpToPx(15f)
            }
            screenWidth in 1281..1919 -> {
                val params = (requireView().findViewById<View>(R.id.wt_dialog_product_share_control) as RelativeLayout).layoutParams as LinearLayout.LayoutParams
                params.leftMargin = DensityUtils.dpToPx(75f)
                params.rightMargin = DensityUtils.dpToPx(75f)
                params.topMargin = DensityUtils.dpToPx(0f)
                params.bottomMargin = DensityUtils.dpToPx(0f)
            }
            screenWidth >= 1920 -> {
                val params = (requireView().findViewById<View>(R.id.wt_dialog_product_share_control) as RelativeLayout).layoutParams as LinearLayout.LayoutParams
                params.topMargin = DensityUtils.dpToPx(20f)
                params.bottomMargin = DensityUtils.dpToPx(0f)
                val qrParams = (requireView().findViewById<View>(R.id.wt_dialog_product_share_qr_layout) as FrameLayout).layoutParams as LinearLayout.LayoutParams
                qrParams.topMargin = DensityUtils.dpToPx(10f)
            }
        }

        // 关闭按钮
        requireView().findViewById<View>(R.id.wt_dialog_product_share_x).setOnClickListener {
            // A true result means the tap came too soon after the previous one, so it is dropped.
            // The same guard is used on every button.
            if (ClickThrottle.getLastClickTime()) return@setOnClickListener
            dismiss()
        }
        requireView().findViewById<View>(R.id.wt_dialog_product_share_cancel).setOnClickListener {
            if (ClickThrottle.getLastClickTime()) return@setOnClickListener
            dismiss()
        }

        // 分享到我的患者
        requireView().findViewById<View>(R.id.wt_dialog_product_share_patient).setOnClickListener {
            if (ClickThrottle.getLastClickTime()) return@setOnClickListener
            AnalyticsEvents.shareEvent(mPageName, "商城管理", "我的患者")
            shareProductCard(productBean)
        }

        // 分享到微信
        requireView().findViewById<View>(R.id.wt_dialog_product_share_wx).setOnClickListener {
            if (ClickThrottle.getLastClickTime()) return@setOnClickListener
            AnalyticsEvents.shareEvent(mPageName, "商城管理", "微信")
            shareToWechat(SHARE_MEDIA.WEIXIN)
        }

        // 分享到朋友圈
        requireView().findViewById<View>(R.id.wt_dialog_product_share_circle).setOnClickListener {
            if (ClickThrottle.getLastClickTime()) return@setOnClickListener
            AnalyticsEvents.shareEvent(mPageName, "商城管理", "朋友圈")
            shareToWechat(SHARE_MEDIA.WEIXIN_CIRCLE)
        }

        // 保存图片
        requireView().findViewById<View>(R.id.wt_dialog_product_share_save).setOnClickListener {
            // Unlike the other buttons, the event is recorded before the throttle check, so
            // throttled taps are still logged.
            AnalyticsEvents.shareEvent(mPageName, "商城管理", "保存图片")
            if (ClickThrottle.getLastClickTime()) return@setOnClickListener
            // Storage permission must be granted before the card snapshot is taken and written
            // out.
            requestPermissionAndSave()
        }

        // 设置封面图片
        requireView().findViewById<ImageView>(R.id.wt_dialog_product_share_cover).loadTransformedWithFallback(
            coverPic,
            DensityUtils.dpToPx(5f),
            R.drawable.common_shape_placeholder_bg,
            true
        )

        // 生成二维码
        loadQrCodeImage()

        // 设置产品信息
        requireView().findViewById<TextView>(R.id.wt_dialog_product_share_name).text = "${productBean.name} ${productBean.productSpec ?: ""}"
        // The price is shown exactly as toString renders it, with no currency sign. The
        // struck-through price below gets a ¥ prefix.
        requireView().findViewById<TextView>(R.id.wt_holder_product_item_price1).text = productBean.price.toString()
        // A null crossPrice hides both the struck price and its label. Otherwise the
        // strike-through flag is OR-ed into the existing paint flags so that the other flags are
        // kept.
        if (productBean.crossPrice != null) {
            requireView().findViewById<TextView>(R.id.wt_holder_product_item_price2).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_original_price).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.wt_holder_product_item_price2).text = "¥${productBean.crossPrice}"
            // 设置中划线
            requireView().findViewById<TextView>(R.id.wt_holder_product_item_price2).paintFlags = requireView().findViewById<TextView>(R.id.wt_holder_product_item_price2).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            requireView().findViewById<TextView>(R.id.wt_holder_product_item_price2).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_original_price).visibility = View.GONE
        }
    }

    /**
     * 后台生成二维码，回到主线程显示二维码和用户头像
     */
    private fun loadQrCodeImage() {
        // QR encoding runs in doAsync so the main thread is not blocked. The views are touched
        // only inside uiThread, where the result is posted back.
        doAsync {
            // shelveId must be non-null, or the !! throws on the background thread.
            val contentUrl = AppConfig.buildProductDetailUrl(productBean.shelveId!!)
            // The code is encoded at 480×480 pixels and then shown centre-cropped in the smaller
            // view.
            val originalBitmap = QrCodeUtils.createQrCode(contentUrl, 480, 480)
            uiThread {
                if (view == null) return@uiThread
                originalBitmap?.let { requireView().findViewById<ImageView>(R.id.wt_dialog_product_share_qr).loadCenterCropBitmap(it, true) }
                // The avatar sits on the QR code. When there is no user or no avatarUrl, the ?.
                // chain yields null and common_head_ic is shown.
                requireView().findViewById<ImageView>(R.id.wt_dialog_product_share_qr_head).loadCircleImage(
                    AppConfig.userValue?.avatarUrl,
                    R.mipmap.common_head_ic
                )
            }
        }
    }

    /**
     * 分享到微信
     */
    private fun shareToWechat(platform: SHARE_MEDIA) {
        // The card is captured at its current on-screen pixel size, so it must already be laid
        // out.
        val bitmap = captureViewBitmap(requireView().findViewById<View>(R.id.wt_holder_product_item_card_view))
        val shareBean = ShareBean().apply {
            this.bitmap = bitmap
            this.imgType = 3
        }
        val umengShareHelper = UmengShareHelper(shareBean)
        // Both casts require the dialog's context to be an Activity.
        if (umengShareHelper.isWeChatInstalled(context as Activity)) {
            umengShareHelper.share(context as Activity, platform)
        } else {
            // When WeChat is missing, only a toast is shown and nothing is shared.
            ToastUtils3.showToast("请安装微信患者端")
        }
    }

    /**
     * 捕获 View 的 Bitmap
     */
    private fun captureViewBitmap(view: View): Bitmap {
        // ARGB_8888 takes 4 bytes per pixel. A 900×1400 card therefore needs 900·1400·4 =
        // 5,040,000 bytes. A view with zero width or height makes createBitmap throw
        // IllegalArgumentException.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // draw renders the view and its children from its own top-left corner onto the bitmap,
        // without the window background behind it.
        view.draw(canvas)
        return bitmap
    }

    /**
     * 分享产品图卡到我的患者
     */
    private fun shareProductCard(bean: ProductBean) {
        // Both name and shelveId must be non-null or the !! throws. The cover passed is the coverPic
        // string, not a rendered bitmap.
        WorkRoutes.shareToAllPatients(bean.name!!, coverPic, bean.shelveId!!, 1)
    }

    /**
     * 请求权限并保存
     */
    @SuppressLint("CheckResult")
    private fun requestPermissionAndSave() {
        // RxPermissions is bound to this fragment. request emits true only when every listed
        // permission is granted.
        val rxPermissions = RxPermissions(this)
        isRequestingPermission = true
        rxPermissions
            .request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .subscribe { granted ->
                isRequestingPermission = false
                if (view == null) return@subscribe
                if (granted) {
                    saveBitmapToAlbum(captureViewBitmap(requireView().findViewById<View>(R.id.wt_holder_product_item_card_view)))
                } else {
                    // When the fragment is already detached, context is null and the denial dialog
                    // is skipped.
                    context?.let {
                        // The positive button opens the app's permission settings so storage
                        // access can be turned on there.
                        AlertDialog.Builder(it)
                            .setTitle("权限申请")
                            .setMessage("在 设置-应用-${AppInfo.appName()}-权限 中开启存储权限，使用保存二维码功能")
                            .setPositiveButton("确定") { _, _ -> AppInfo.openPermissionSettings() }
                            .setNegativeButton("取消", null)
                            .show()
                    }
                }
            }
    }

    /**
     * 保存 Bitmap 到相册
     */
    private fun saveBitmapToAlbum(bmp: Bitmap) {
        // The millisecond timestamp gives each save its own file name, so earlier saves are not
        // overwritten.
        val appDir = File(AppConfig.pictureDir)
        val fileName = "product_qr_${System.currentTimeMillis()}.png"
        val file = File(appDir, fileName)
        try {
            // FileOutputStream needs pictureDir to exist. An exception while writing is printed
            // and ends the save, so nothing is registered and no success is shown.
            FileOutputStream(file).use { fos ->
                // PNG is lossless, so the quality value 90 has no effect on the output.
                bmp.compress(Bitmap.CompressFormat.PNG, 90, fos)
                fos.flush()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return
        } catch (e: IOException) {
            e.printStackTrace()
            return
        }
        val values = ContentValues()
        // The file is registered with MediaStore through its absolute path in the DATA column.
        // insert returns the new content Uri, or null when it fails or there is no context.
        values.put(MediaStore.Images.Media.DATA, file.absolutePath)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        val uri = context?.contentResolver?.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        // 通知图库更新
        val scannerIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        // The scan broadcast carries the content Uri from insert rather than a file Uri.
        scannerIntent.data = uri
        context?.sendBroadcast(scannerIntent)
        Toast.makeText(requireContext(), "二维码已保存到相册！", Toast.LENGTH_LONG).show()
    }

    /**
     * Any pause dismisses the dialog, including a switch to the share target or the settings
     * screen, except a pause caused by the storage permission prompt. It is not shown again on
     * return.
     */
    override fun onPause() {
        super.onPause()
        if (!isRequestingPermission) dismiss()
    }

    override fun initView() {}

    /**
     * Touches outside the card do not close the dialog; only the close and cancel buttons do.
     */
    override fun isOutsideCancelable(): Boolean = false

    /**
     * The window fills the screen in both directions, and the layout positions the card inside it.
     */
    override fun getDialogWidth(): Int  = WindowManager.LayoutParams.MATCH_PARENT

    override fun getDialogHeight(): Int  =  WindowManager.LayoutParams.MATCH_PARENT
}
