/*
 * Provides the screen for creating or editing a product. The user fills in name, description,
 * price, crossed price, unit, stock, category, purchase limit and two image grids, then saves. A
 * save runs validateInput and asks the presenter to upload the cover images. onImagesUploaded then
 * uploads the introduction images, copies the form into the shared product bean and calls
 * addProduct or updateProduct. Edit mode is chosen by a product id in the intent: initData loads
 * that product and showProduct fills the form from it. onSaveResult posts a ProductEvent and
 * closes the screen on success.
 */
package com.taltevan.working.mvp.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager

import app.date.AppInfo
import app.date.ClickThrottle
import app.date.ScreenUtils
import app.date.ToastUtils3
import app.date.VersionUtils

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.SdkVersionUtils
import com.taltevan.base.ImageLoader
import com.taltevan.common.CommonActivity
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.taltevan.working.entity.ProductBean
import com.taltevan.working.entity.ProductCategory
import com.taltevan.working.event.ProductEvent
import com.taltevan.working.mvp.presenter.AddProductPresenter
import com.taltevan.working.mvp.ui.adapter.AddMedicalRecordImgAdapter
import com.taltevan.working.mvp.ui.dialog.ProductAddPointDialog
import com.taltevan.working.mvp.ui.dialog.ProductCategoryDialog
import com.tbruyelle.rxpermissions3.RxPermissions
import com.trello.rxlifecycle4.LifecycleTransformer

import java.math.BigDecimal
import java.util.regex.Matcher
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.wt_activity_add_product.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

import app.route.WorkRoutes

import contract.AddProductContract

/**
 * Acts as AddProductContract.ProductView, so the presenter reports back only through showProduct,
 * onImagesUploaded and onSaveResult, and each of these runs against the same product field.
 */
class AddProductActivity : CommonActivity<AddProductPresenter>(), AddProductContract.ProductView {

    /**
     * The bean every save writes into. In edit mode showProduct replaces it with the loaded
     * product, so the fields the form does not touch (such as its id) are carried into
     * updateProduct.
     */
    private var product = ProductBean()

    /**
     * -100 means no category came with the intent. initData applies the preset only when the id
     * differs from -100 and the name is not blank.
     */
    private var categoryId = -100
    private var categoryName: String? = null

    /**
     * Read from the "to_manager" extra. After a successful add, true makes onSaveResult also open
     * the mall manager.
     */
    private var toManager = false

    /**
     * 商品id，-1 表示新增商品
     */
    private var productId = -1

    /**
     * 是否为添加模式
     */
    private val isAddMode: Boolean
        get() = productId == -1

    /**
     * 使用伴生对象去辅助启动该Activity
     */
    companion object Launcher {
        /**
         * Opens the screen in add mode with a category preselected; initData copies it into
         * product and the category label.
         */
        fun startWithCategory(context: Context, categoryId: Int, categoryName: String?) {
            context.startActivity<AddProductActivity>(
                "categoryId" to categoryId,
                "categoryName" to categoryName
            )
        }

        /**
         * Passes the id under "product_id", which initData reads to choose edit mode; without that
         * extra initData reads -1 and stays in add mode.
         */
        fun start(context: Context, productId: Int? = null, toManager: Boolean = false) =
            context.startActivity<AddProductActivity>("product_id" to productId, "to_manager" to toManager)
    }

    override fun onCustomSetup() {}

    override fun getLayoutId(): Int = R.layout.wt_activity_add_product

    /**
     * 选择及上传图片的请求码，以及主图封面、商品介绍的最大张数
     */
    private val coverRequestCode = 0X1F5
    /**
     * Each request code is passed to uploadImages and comes back as imgCode in onImagesUploaded,
     * and it also tells ImageSelectCallback which grid receives picked images, so the two must
     * differ.
     */
    private val introRequestCode = 0X1F6
    /**
     * Caps handed to the two adapters' constructors; the add buttons refuse to open the picker
     * once remainingCount reports 0.
     */
    private val maxCoverCount = 5
    private val maxIntroCount = 9

    override fun initView() {
        wt_act_add_product_title_bar.setTitleText("添加商品")
            .setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    finish()
                }
            })

        wt_act_add_product_content_layout.setOnClickListener {
            // Every handler first asks ClickThrottle.isFastClick and returns early on true, so a
            // rapid double tap does not open two editors, two dialogs or start two saves.
            if (ClickThrottle.isFastClick()) return@setOnClickListener
            // 跳转商品简介
            startActivityForResult<ChiefComplaintEditActivity>(
                401,
                "title" to "商品简介",
                "content" to wt_act_add_product_content.text.toString()
            )
        }
        wt_act_add_product_point_layout.setOnClickListener {
            if (ClickThrottle.isFastClick()) return@setOnClickListener
            // 跳转 温馨提示
            startActivityForResult<ChiefComplaintEditActivity>(
                402,
                "title" to "温馨提示",
                "content" to wt_act_add_product_point.text.toString()
            )
        }
        wt_act_add_product_img_cover_add.setOnClickListener {
            if (ClickThrottle.isFastClick()) return@setOnClickListener
            var adapter: AddMedicalRecordImgAdapter =
                wt_act_add_product_img_cover_recycler.adapter as AddMedicalRecordImgAdapter
            // When the cover grid is full, a toast is shown and no permission request or picker
            // follows.
            if (adapter.remainingCount() == 0) {
                ToastUtils3.show("已达到商品封面的最大张数")
                return@setOnClickListener
            }
            // The request code decides, via openGallery and ImageSelectCallback, which grid the
            // picked images land in.
            requestStoragePermission(coverRequestCode)
        }
        wt_act_add_product_img_intro_add.setOnClickListener {
            if (ClickThrottle.isFastClick()) return@setOnClickListener
            var adapter: AddMedicalRecordImgAdapter =
                wt_act_add_product_img_intro_recycler.adapter as AddMedicalRecordImgAdapter
            if (adapter.remainingCount() == 0) {
                ToastUtils3.show("已达到商品介绍的最大张数")
                return@setOnClickListener
            }
            requestStoragePermission(introRequestCode)
        }

        // 保存
        wt_act_add_product_save_btn.setOnClickListener {
            if (ClickThrottle.isFastClick()) return@setOnClickListener
            // Validation runs before showLoading, so a rejected form never leaves the loading
            // indicator on screen.
            if (!validateInput()) return@setOnClickListener
            showLoading(true)
            // 上架状态
            product.setShelveStatus(1)

            presenter?.let {
                val adapter = wt_act_add_product_img_cover_recycler.adapter as AddMedicalRecordImgAdapter
                val coverImages = adapter.getImages() // 主图 / 封面
                // Starts the save chain with the cover images; the intro upload and the add or
                // update call both follow from onImagesUploaded.
                it.uploadImages(coverImages, coverRequestCode) // 请求上传 封面图片
            }
        }
        // 保存并上架
        wt_act_add_product_save_up_btn.setOnClickListener {
            if (ClickThrottle.isFastClick()) return@setOnClickListener
            if (!validateInput()) return@setOnClickListener
            showLoading(true)
            // 上架状态
            product.setShelveStatus(2)

            presenter?.let {
                val adapter = wt_act_add_product_img_cover_recycler.adapter as AddMedicalRecordImgAdapter
                val coverImages = adapter.getImages() // 主图 / 封面
                it.uploadImages(coverImages, coverRequestCode) // 请求上传 封面图片
            }
        }

        // 初始化商品图片列表
        wt_act_add_product_img_cover_recycler.layoutManager = GridLayoutManager(this, 5)
        // Both adapters are installed here, before any click handler or callback casts the
        // recycler adapters to AddMedicalRecordImgAdapter.
        wt_act_add_product_img_cover_recycler.adapter = AddMedicalRecordImgAdapter(maxCoverCount)

        wt_act_add_product_img_intro_recycler.layoutManager = GridLayoutManager(this, 5)
        wt_act_add_product_img_intro_recycler.adapter = AddMedicalRecordImgAdapter(maxIntroCount)

        // 主图提示文本优化
        val tip = "请上传商品主图(图片最多为5张)"
        val spectip = SpannableString(tip)
        // The span starts at character 7, which in this text is "(", so the bracketed count part
        // is drawn in the given color and the leading prompt keeps the default color.
        spectip.setSpan(
            ForegroundColorSpan(Color.parseColor("#9596AB")),
            7,
            tip.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        wt_act_add_product_img_cover_tip.text = spectip

        // Puts a Boolean into the button tag before anything reads it; the toggle, validateInput
        // and onImagesUploaded all cast the tag to Boolean.
        setPurchaseLimitEnabled(false)
        wt_act_add_product_limit_layout.setOnClickListener {
            if (ClickThrottle.isFastClick()) return@setOnClickListener
            // The tag holds the current on or off state, so a click flips it and refreshes the
            // icon and the count field.
            val tag = wt_act_add_product_limit_btn.tag as Boolean
            setPurchaseLimitEnabled(!tag)
        }

        wt_act_add_product_category_layout.setOnClickListener {
            if (ClickThrottle.isFastClick()) return@setOnClickListener

            var category: ProductCategory? = null
            // The dialog is preselected only when product already has a category id; the name is
            // then asserted non-null alongside it.
            if (product.getCategoryId() != null) {
                category = ProductCategory(product.getCategoryId()!!, product.getCategoryName()!!)
            }
            val dialog = ProductCategoryDialog(
                category,
                object : ProductCategoryDialog.ProductCategoryListener {
                    // The choice is written into product and the label; validateInput checks the
                    // label text, not product's id.
                    override fun onCategorySelected(category: ProductCategory) {
                        product.setCategoryId(category.id)
                        product.setCategoryName(category.name)
                        wt_act_add_product_category.text = category.name
                    }
                })
            dialog.show(supportFragmentManager, "category")
        }

        // Each help icon opens ProductAddPointDialog with one image resource; the string passed to
        // show is only the fragment tag.
        wt_act_add_product_name_help.setOnClickListener {
            if (ClickThrottle.isFastClick()) return@setOnClickListener
            val commDialog = ProductAddPointDialog.newInstance(
                R.mipmap.wt_product_point_title
            )

            commDialog.show(supportFragmentManager, "point_title")
        }

        wt_act_add_product_content_help.setOnClickListener {
            if (ClickThrottle.isFastClick()) return@setOnClickListener
            val commDialog = ProductAddPointDialog.newInstance(
                R.mipmap.wt_product_point_content
            )
            commDialog.show(supportFragmentManager, "point_content")
        }

        wt_act_add_product_price_help.setOnClickListener {
            if (ClickThrottle.isFastClick()) return@setOnClickListener
            val commDialog = ProductAddPointDialog.newInstance(
                R.mipmap.wt_product_point_price
            )

            commDialog.show(supportFragmentManager, "point_price")
        }

        wt_act_add_product_price_cross_help.setOnClickListener {
            if (ClickThrottle.isFastClick()) return@setOnClickListener
            val commDialog = ProductAddPointDialog.newInstance(
                R.mipmap.wt_product_point_price_cross
            )

            commDialog.show(supportFragmentManager, "point_price_cross")
        }

        wt_act_add_product_unit_help.setOnClickListener {
            if (ClickThrottle.isFastClick()) return@setOnClickListener
            val commDialog = ProductAddPointDialog.newInstance(
                R.mipmap.wt_product_point_unit
            )

            commDialog.show(supportFragmentManager, "point_price_cross")
        }


        wt_act_add_product_stock_help.setOnClickListener {
            if (ClickThrottle.isFastClick()) return@setOnClickListener
            val commDialog = ProductAddPointDialog.newInstance(
                R.mipmap.wt_product_point_stock
            )

            commDialog.show(supportFragmentManager, "point_price_cross")
        }
        wt_act_add_product_img_cover_add_help.setOnClickListener {
            if (ClickThrottle.isFastClick()) return@setOnClickListener
            val commDialog = ProductAddPointDialog.newInstance(
                R.mipmap.wt_product_point_cover
            )

            commDialog.show(supportFragmentManager, "point_cover")
        }
        wt_act_add_product_point_help.setOnClickListener {
            if (ClickThrottle.isFastClick()) return@setOnClickListener
            val commDialog = ProductAddPointDialog.newInstance(
                R.mipmap.wt_product_point_remind
            )

            commDialog.show(supportFragmentManager, "point_remind")
        }

        // Long press and text selection are turned off on the price field.
        wt_act_add_product_price.isLongClickable = false
        wt_act_add_product_price.setTextIsSelectable(false)

        // Returning null keeps the typed text, "" drops it, and any other value replaces it. A "."
        // typed into an empty field becomes "0.", and a second "0" after a lone "0" is dropped.
        wt_act_add_product_price.filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
            if (source == "." && dest.toString().isBlank()) {
                return@InputFilter "0."
            }
            if (source == "0" && dest.toString() == "0") {
                return@InputFilter ""
            }
            // When the field holds only "0" and a digit other than 0 is typed, the field text is
            // reset to the typed characters with the cursor at their end.
            if (source != "0" && source != "." && dest.toString() == "0") {
                wt_act_add_product_price.setText(source)
                wt_act_add_product_price.setSelection(source.length)
                return@InputFilter source
            }
            // Limits input to two decimals. With "12.34" the dot is at 2 and ".34" has length 3,
            // so a digit typed after the dot is dropped, while input at or before the dot is
            // returned as is.
            if (dest.toString().contains(".")) {
                val index = dest.toString().indexOf(".")
                if (dstart > index) {
                    var s = dest.toString()
                    if (s.substring(index).length == 3) return@InputFilter ""
                } else {
                    return@InputFilter source
                }
            }
            return@InputFilter null
        })

        // Same rules as the price filter: leading "." becomes "0.", no second leading zero, and at
        // most two digits after the dot.
        wt_act_add_product_price_cross.filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
            if (source == "." && dest.toString().isBlank()) {
                return@InputFilter "0."
            }
            if (source == "0" && dest.toString() == "0") {
                return@InputFilter ""
            }
            if (source != "0" && source != "." && dest.toString() == "0") {
                wt_act_add_product_price_cross.setText(source)
                wt_act_add_product_price_cross.setSelection(source.length)
                return@InputFilter source
            }
            if (dest.toString().contains(".")) {
                val index = dest.toString().indexOf(".")
                if (dstart > index) {
                    var s = dest.toString()
                    if (s.substring(index).length == 3) return@InputFilter ""
                } else {
                    return@InputFilter source
                }
            }
            return@InputFilter null
        })
    }

    override fun createPresenter(): AddProductPresenter? = AddProductPresenter(this)

    /**
     * Runs after initView, so the title bar and adapters already exist when the mode and preset
     * category are applied.
     */
    override fun initData() {
        toManager = intent.getBooleanExtra("to_manager", false)
        productId = intent.getIntExtra("product_id", -1)

        if (isAddMode) {
            // 添加模式
            wt_act_add_product_title_bar.setTitleText("添加商品")
        } else {
            // 编辑模式
            wt_act_add_product_title_bar.setTitleText("修改商品")
            // Edit mode loads the product asynchronously; the form stays empty until showProduct
            // receives the result.
            presenter?.getProductDetail(productId)
        }

        categoryId = intent.getIntExtra("categoryId", -100)
        categoryName = intent.getStringExtra("categoryName")

        // A category preset from startWithCategory is written into both the bean and the label, so
        // validateInput accepts it without opening the dialog.
        if (categoryId != -100 && !categoryName.isNullOrBlank()) {
            product.setCategoryId(categoryId)
            product.setCategoryName(categoryName)
            wt_act_add_product_category.text = categoryName
        }
    }

    @SuppressLint("CheckResult")
    private fun requestStoragePermission(requestCode: Int) {
        // RxPermissions emits true only when all three permissions are granted; otherwise a dialog
        // offers to open the app settings page.
        RxPermissions(this).request(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        )
            .subscribe { granted ->
                if (granted) {
                    openGallery(requestCode)
                } else {
                    // 用户拒绝开启权限
                    AlertDialog.Builder(this@AddProductActivity)
                        .setTitle("权限申请")
                        .setMessage("在 设置-" + AppInfo.getAppName() + "-权限 中开启相机及读取权限")
                        .setPositiveButton(
                            "确定"
                        ) { di, i -> AppInfo.openAppSettings() }
                        .setNegativeButton("取消", null).show()
                }
            }
    }

    /**
     * 图片选择 库回调
     */
    class ImageSelectCallback(
        private val requestCode: Int,
        private val activity: AddProductActivity
    ) :
        OnResultCallbackListener<LocalMedia> {
        /**
         * Converts picked media to file paths and appends them to the grid chosen by the request
         * code; an empty result changes nothing.
         */
        override fun onResult(result: MutableList<LocalMedia>) {
            if (result.isNullOrEmpty()) return

            val collect = result.map {
                // On Android Q and later the copied sandbox path is used, falling back to realPath
                // when it is null; older versions use path.
                if (VersionUtils.isAndroidQOrLater()) {
                    // 10适配
                    it.androidQToPath ?: it.realPath
                } else {
                    it.path
                }
            }
            val list: MutableList<String> = collect.toMutableList()

            // A code matching neither request code drops the result silently.
            if (requestCode == activity.coverRequestCode) {
                val adapter = activity.wt_act_add_product_img_cover_recycler.adapter as AddMedicalRecordImgAdapter
                adapter.addImages(list)
            } else if (requestCode == activity.introRequestCode) {
                val adapter = activity.wt_act_add_product_img_intro_recycler.adapter as AddMedicalRecordImgAdapter
                adapter.addImages(list)
            }
        }

        override fun onCancel() {
        }
    }

    /**
     * The picker's maximum is the chosen grid's remainingCount, so a selection can never overflow
     * the cap given to that adapter.
     */
    private fun openGallery(requestCode: Int) {
        var size = 0
        if (requestCode == coverRequestCode) {
            val adapter = wt_act_add_product_img_cover_recycler.adapter as AddMedicalRecordImgAdapter
            size = adapter.remainingCount()
        } else {
            val adapter = wt_act_add_product_img_intro_recycler.adapter as AddMedicalRecordImgAdapter
            size = adapter.remainingCount()
        }

        // Configures the picker for images only, with no camera button, no GIFs and no cropping,
        // with compression on and single selection that returns straight away.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(ImageLoader.getEngine())
            .minSelectNum(1) //                 最小选择数量
            .maxSelectNum(size)  //                  最大图片选择数量
            .imageSpanCount(4) //                 每行显示个数
            .isReturnEmpty(false) //               未选择数据时点击按钮是否可以返回
            .closeAndroidQChangeWH(true) //       如果图片有旋转角度则对换宽高
            .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q()) // 如果视频有旋转角度则对换宽高
            .isAndroidQTransform(true) //                 是否需要处理Android Q 拷贝至应用沙盒的操作
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) // Orientation
            .selectionMode(PictureConfig.SINGLE) //    单选 or 多选
            .isSingleDirectReturn(true) // 单选模式下是否直接返回
            .isPreviewImage(true) // 是否可预览图片
            .isCamera(false) //           是否显示拍照按钮
            .isZoomAnim(true) // 图片列表点击 缩放效果
            .isEnableCrop(false) //                是否裁剪
            .isCompress(true) //                          是否压缩
            .synOrAsy(false) //           同步or异步压缩 同步true/异步false
            .isGif(false) //                        是否显示gif图片
            .cutOutQuality(90) //              裁剪输出质量
            .withAspectRatio(1, 1) // 裁剪比例
            .freeStyleCropEnabled(true)  // 裁剪框是否可拖拽
            .forResult(ImageSelectCallback(requestCode, this))        //结果回调
    }

    /**
     * 设置 限购的设置
     */
    private fun setPurchaseLimitEnabled(enabled: Boolean) {
        // The tag is the only record of the purchase-limit switch; the icon and the count field's
        // visibility follow it.
        wt_act_add_product_limit_btn.tag = enabled
        if (enabled) {
            wt_act_add_product_limit_btn.setImageResource(R.mipmap.wt_select_ic_1)
            wt_act_add_product_limit.visibility = View.VISIBLE
        } else {
            wt_act_add_product_limit_btn.setImageResource(R.mipmap.wt_select_ic_0)
            wt_act_add_product_limit.visibility = View.GONE
        }
    }

    override fun <T : Any?> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()


    override fun showProduct(success: Boolean, product: ProductBean?) {
        // A failed load leaves the form as it is; a null product on success also changes nothing.
        if (!success) return

        if (product != null) {
            this.product = product
            wt_act_add_product_name.setText(product.getName())
            wt_act_add_product_content.text = product.getContent()
            wt_act_add_product_price.setText(product.getPrice().toString())
            // A null or blank crossed price shows an empty field instead of the text "null".
            wt_act_add_product_price_cross.setText(if (product.getCrossPrice()?.toString().isNullOrBlank()) "" else product.getCrossPrice().toString())
            wt_act_add_product_point.text = product.getRemind()

            // 主图地址
            if (product.getPicList().isNotEmpty()) {
                val adapter = wt_act_add_product_img_cover_recycler.adapter as AddMedicalRecordImgAdapter
                // Cover URLs from the server go into the same adapter as local paths, so a later
                // save uploads them together with any new images.
                adapter.addImages(product.getPicList()!!)
            }

            // 详情图片地址
            if (!product.getIntroduce().isNullOrBlank()) {
                val url = product.getIntroduce()!!
                // The introduction is stored as one comma-separated string; for example
                // "a.jpg,b.jpg" yields two grid entries.
                val urls = url.split(",")
                val adapter = wt_act_add_product_img_intro_recycler.adapter as AddMedicalRecordImgAdapter
                adapter.addImages(urls.toMutableList())
            }

            // 库存
            if (product.getStockCount() == null) {
                // A missing stock count is shown as "0".
                wt_act_add_product_stock_num.setText("0")
            } else {
                wt_act_add_product_stock_num.setText(product.getStockCount()?.toString() ?: "")
            }
            wt_act_add_product_category.text = product.getCategoryName() ?: ""
            wt_act_add_product_unit.setText(product.getProductSpec() ?: "")

            // When a limit is set, the switch is turned on before the count is written, so the
            // count field is visible.
            if (product.isLimitationCount()) {
                setPurchaseLimitEnabled(true)
                wt_act_add_product_limit.setText(product.getPurchaseLimitationCount().toString())
            } else {
                setPurchaseLimitEnabled(false)
            }
        }
    }

    /**
     * Called once per upload: first with coverRequestCode, then with introRequestCode when intro
     * images exist. Only the final call writes the form fields and sends the save.
     */
    override fun onImagesUploaded(success: Boolean, imgCode: Int, list: MutableList<String>?) {
        if (success) {
            // 封面图片上传成功 进行 详情图片上传
            if (imgCode == coverRequestCode) {
                product.setCoverPic(list)

                // 再请求上传 商品详情图片
                val adapter = wt_act_add_product_img_intro_recycler.adapter as AddMedicalRecordImgAdapter
                val introImages = adapter.getImages() // 商品介绍
                // With intro images present, their upload starts and this call returns; the
                // follow-up call arrives with introRequestCode. Without them, the introduction is
                // cleared and saving continues at once.
                if (introImages.size > 0) {
                    this.presenter?.uploadImages(introImages, introRequestCode) // 请求上传 介绍图片
                    return
                } else {
                    product.setIntroduce(null)
                }
            } else if (imgCode == introRequestCode) {
                // The intro URLs are stored only after the cover URLs were already set by the
                // first call.
                product.setIntroPic(list)
            }

            // 公共参数设置
            product.setName(wt_act_add_product_name.text.toString())
            product.setContent(wt_act_add_product_content.text.toString())
            // The text already passed isValidPrice in validateInput, so it is in a form BigDecimal
            // accepts.
            product.setPrice(BigDecimal(wt_act_add_product_price.text.toString()))
            // The crossed price is written when the field has text and cleared when it is blank.
            if (!wt_act_add_product_price_cross.text.toString().isBlank()) {
                product.setCrossPrice(BigDecimal(wt_act_add_product_price_cross.text.toString()))
            } else {
                product.setCrossPrice(null)
            }
            product.setRemind(wt_act_add_product_point.text.toString())

            val stockText = wt_act_add_product_stock_num.text.toString().trim()
            // Blank stock is saved as 0; validateInput allows a blank stock field.
            if (!stockText.isBlank()) {
                product.setStockCount(stockText.toInt())
            } else {
                product.setStockCount(0)
            }
            product.setProductSpec(wt_act_add_product_unit.text.toString().trim())

            val tag = wt_act_add_product_limit_btn.tag as Boolean
            // Flag 1 also stores the count, which validateInput has already kept within 1 to 99.
            // Flag 0 leaves the stored count unchanged.
            if (tag) {
                // 开启限购
                product.setPurchaseLimitationFlag(1)

                val count = wt_act_add_product_limit.text.toString()
                product.setPurchaseLimitationCount(count.trim().toInt())
            } else {
                product.setPurchaseLimitationFlag(0)
            }

            // isAddMode depends only on the id read in initData, so the add or update choice
            // cannot change during a save.
            if (isAddMode) {
                this.presenter?.addProduct(product)
            } else {
                // 修改模式
                this.presenter?.updateProduct(product)
            }
        } else {
            // A failed upload only hides the loading indicator; the form and images stay as they
            // are, so the user can press save again.
            showLoading(false)
        }
    }

    override fun onSaveResult(success: Boolean, product: ProductBean) {
        // The loading indicator shown by the save buttons is hidden here on both outcomes; on
        // failure the screen stays open.
        showLoading(false)
        if (success) {
            if (isAddMode) {
                ToastUtils3.show("添加成功")
                // An add posts ProductEvent with 0 and no id, and an edit posts it with 1 and the
                // product id, for EventBus subscribers elsewhere to act on.
                EventBus.getDefault().post(ProductEvent(0, null, 1))
                if (toManager) {
                    WorkRoutes.openMallManager(0, 0)
                }
            } else {
                ToastUtils3.show("修改成功")
                EventBus.getDefault().post(ProductEvent(1, product.getId(), 1))
            }
            finish()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null intent, such as the editor closing without a result, leaves both fields
        // unchanged; resultCode is not checked.
        if (data == null) return

        if (requestCode == 401) {
            val text = data.getStringExtra("content")
            this.wt_act_add_product_content.text = text
        } else if (requestCode == 402) {
            val text = data.getStringExtra("content")
            this.wt_act_add_product_point.text = text
        }
    }

    /**
     * 私有验证
     */
    private fun validateInput(): Boolean {
        // 验证 商品名字
        if (wt_act_add_product_name.text.toString().isBlank()) {
            // Checks run in on-screen order, and the first failure shows its toast and stops:
            // name, cover image, price, crossed price, stock, category, then the purchase limit.
            ToastUtils3.show("请输入商品标题")
            return false
        }

        // 验证 商品图片
        val adapter = wt_act_add_product_img_cover_recycler.adapter as AddMedicalRecordImgAdapter
        if (adapter.getImages().size == 0) {
            ToastUtils3.show("请上传商品主图封面")
            return false
        }

        // 验证 价格
        val priceText = wt_act_add_product_price.text.toString()
        if (priceText.isBlank()) {
            ToastUtils3.show("请输入商品价格")
            return false
        }

        // The regex accepts "0", "15" and "15.50" but rejects "015", "1.5" and ".5", so BigDecimal
        // below always gets a well-formed number.
        if (!isValidPrice(priceText)) {
            ToastUtils3.show("商品价格 格式错误（小数点后两位）")
            return false
        }

        // 验证价格是否合法
        val price = BigDecimal(priceText)
        // 价格不能超过 999999.99
        if (price > BigDecimal("999999.99")) {
            // Comparison uses BigDecimal, so "999999.99" passes and "1000000" fails. A negative
            // value cannot reach this point because the regex allows no sign.
            ToastUtils3.show("商品价格应0到999999.99元")
            return false
        }

        val crossPriceText = wt_act_add_product_price_cross.text.toString()
        // The crossed price is optional; when present it must meet the same format and upper bound
        // as the price.
        if (!crossPriceText.isBlank()) {

            if (!isValidPrice(crossPriceText)) {
                ToastUtils3.show("划线价 格式错误（小数点后两位）")
                return false
            }

            val crossPrice = BigDecimal(crossPriceText)
            // 划线价不能超过 999999.99
            if (crossPrice > BigDecimal("999999.99")) {
                ToastUtils3.show("划线价价格应0到999999.99元")
                return false
            }
        }

        val stockString = wt_act_add_product_stock_num.text.toString()
        val stockStr = stockString.trim()
        // Blank stock is allowed and later saved as 0.
        if (!stockStr.isBlank()) {
            // The length check runs before toInt, so a long digit string is rejected instead of
            // reaching toInt; eight digits at most, 99999999, fits in an Int.
            if (stockStr.length > 8) {
                ToastUtils3.show("请输入商品库存1到99999999")
                return false
            }
            val stock = stockStr.toInt()
            if (stock <= 0 || stock > 99999999) {
                ToastUtils3.show("请输入商品库存1到99999999")
                return false
            }
        }

        val category = wt_act_add_product_category.text.toString()
        val categoryText = category.trim()
        // The check reads the category label, which only the dialog, a startWithCategory preset or
        // showProduct fill.
        if (categoryText.isBlank()) {
            ToastUtils3.show("请选择商品分类")
            return false
        }

        val tag = wt_act_add_product_limit_btn.tag as Boolean
        if (tag) {
            // 开启限购
            val count = wt_act_add_product_limit.text
            if (count.isNullOrBlank()) {
                ToastUtils3.show("请输入限购件数")
                return false
            }
            val countInt = count.toString().toInt()
            // The limit must be 1 to 99. With stock 5, a limit of 6 is rejected by the next check;
            // with blank stock, that check is skipped.
            if (countInt <= 0 || countInt > 99) {
                ToastUtils3.show("请输限购件数1到99")
                return false
            }
            if (!stockStr.isBlank() && countInt > stockStr.toInt()) {
                ToastUtils3.show("限购件数应小于商品库存")
                return false
            }
        }
        return true
    }

    /**
     * 验证价格是否合格 正则验证
     */
    private fun isValidPrice(price: String): Boolean {
        // A whole part of "0" or a number without a leading zero, optionally followed by a dot and
        // exactly two digits.
        val regex = "^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){2})?$"
        val pattern: Pattern = Pattern.compile(regex)
        val matcher: Matcher = pattern.matcher(price)
        return matcher.matches()
    }

    override fun onPause() {
        // The keyboard is hidden through the name field before super.onPause runs.
        ScreenUtils.hideKeyboard(wt_act_add_product_name)
        super.onPause()
    }
}
