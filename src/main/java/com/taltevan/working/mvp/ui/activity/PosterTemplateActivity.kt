/*
 * Shows the poster templates of one category. Startup reads the category id from the intent and
 * hands it to the presenter. onPosterLoaded then decodes a Base64 QR image, builds one tab
 * per sub-category, selects the requested tab or the first one, and loads that tab's posters.
 * Loaded posters fill the single `posters` list, which both the large viewer and the thumbnail
 * strip read through the view contract, and each view's position changes are mirrored to the
 * other. Tab taps only load posters once tagAutoRequest is set, while sharing needs both the QR
 * bitmap and a non-empty list.
 */
package com.taltevan.working.mvp.ui.activity

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import com.taltevan.common.CommonActivity
import com.taltevan.common.entity.PosterBean
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.taltevan.working.mvp.presenter.PosterTemplatePresenter
import com.taltevan.working.mvp.ui.dialog.ShareAndSaveMenusDialog
import com.taltevan.working.mvp.ui.view.PosterTemplateThumbView
import com.taltevan.working.mvp.ui.view.PosterTemplateViewerView
import com.trello.rxlifecycle4.LifecycleTransformer
import com.tbruyelle.rxpermissions3.RxPermissions
import com.umeng.socialize.bean.SHARE_MEDIA

import app.date.AppInfo
import app.date.ClickThrottle
import app.date.MediaUtils
import app.date.ToastUtils3
import app.analytics.AnalyticsEvents

import mvp.contract.PosterTemplateContract

import org.jetbrains.anko.textColorResource

/**
 * Reached through ARouter by this path; callers must pass the "categoryId" extra and may add
 * "tagCategoryId" and "posterId" to preselect a tab and a poster.
 */
@Route(path = "/wt/clinic_poster_template")
class PosterTemplateActivity : CommonActivity<PosterTemplatePresenter>(),
    PosterTemplateContract.PosterTemplateView,
    PosterTemplateViewerView.ViewerListener,
    PosterTemplateThumbView.ThumbListener {
    /**
     * 分类的ID
     */
    private var categoryId: String? = null

    /**
     * 需要滑动到的菜单ID
     */
    private var tagCategoryId: String? = null

    /**
     * 初始化后需要滑动到的POSTER
     */
    private var tagPosterId: String? = null

    /**
     * 为true之后选中tab才会请求该分类下的海报，默认是false
     */
    private var tagAutoRequest = false

    /**
     * 首次加载的bean
     */
    private var category: PosterBean? = null

    /**
     * 当前分类菜单下的所有组图列表
     */
    private val posters: MutableList<PosterBean> = ArrayList()

    /**
     * 分享海报用的二维码
     */
    private var qrBitmap: Bitmap? = null

    override fun createPresenter(): PosterTemplatePresenter {
        // The presenter gets this activity as its contract view and calls back into the on…Loaded
        // methods below.
        return PosterTemplatePresenter(this)
    }

    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        // Lets the presenter bind its Rx streams to this activity's lifecycle so they end with it.
        return bindToLifecycle()
    }

    override fun getLayoutId(): Int {
        return R.layout.wt_activity_poster_template
    }

    override fun initView() {
        findViewById<TitleTextBarView>(R.id.wt_act_poster_template_title)
            .setTitleText("海报模板")
            .setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    finish()
                }
            })
        findViewById<TabLayout>(R.id.wt_act_poster_template_tab).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Only tabs built in onPosterLoaded carry a TextView custom view whose tag
                // is the sub-category index, so other tabs are ignored.
                val customView = tab?.customView ?: return
                if (customView is TextView) {
                    customView.textSize = 16f
                    customView.textColorResource = R.color.colorAccent
                    // The highlight always applies, but loading waits for tagAutoRequest, so tab
                    // selections fired while tabs are added and by the initial select() do not
                    // request posters a second time.
                    if (!tagAutoRequest) return
                    // The tag is the index into category.picPosterCategoryVos, which loadPoster
                    // uses to find the sub-category id.
                    loadPoster(customView.tag as Int)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val customView = tab?.customView ?: return
                if (customView is TextView) {
                    customView.textSize = 14f
                    // Restores the unselected look, undoing the size and colour set in
                    // onTabSelected.
                    customView.setTextColor(Color.parseColor("#999999"))
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        findViewById<PosterTemplateViewerView>(R.id.wt_act_poster_template_viewer).setOnPosterTemplateViewerViewListener(
            this
        )
        findViewById<PosterTemplateThumbView>(R.id.wt_act_poster_template_thumb).setPosterTemplateThumbViewListener(
            this
        )
        findViewById<Button>(R.id.wt_act_poster_template_share_btn).setOnClickListener {
            onShareClick(it)
        }
    }

    override fun initData() {
        categoryId = intent.getStringExtra("categoryId")
        // Without a category id there is nothing to request, so the screen closes at once.
        if (categoryId.isNullOrBlank()) {
            finish()
            return
        }
        tagCategoryId = intent.getStringExtra("tagCategoryId")
        tagPosterId = intent.getStringExtra("posterId")
        // Only the category id goes to the presenter here, and the rest of the setup waits for its
        // callback.
        mPresenter?.generateQrCode(categoryId!!)
    }

    override fun onCustomSetup() {}
    override fun onDestroy() {
        super.onDestroy()
        // Frees the QR bitmap's pixels when the screen is destroyed, and the reference is cleared
        // so nothing reads the recycled bitmap.
        qrBitmap?.recycle()
        qrBitmap = null
    }

    override fun getPosterList(): List<PosterBean> {
        // Returns the same list instance as getThumbPosterList, so both views see identical
        // contents after notifyDataChanged.
        return posters
    }

    override fun getThumbPosterList(): List<PosterBean> {
        return posters
    }

    override fun getQrCodeBitmap(): Bitmap? {
        return qrBitmap
    }

    /**
     * 大图切换后同步缩略图的位置
     */
    override fun onViewerItemChanged(position: Int) {
        findViewById<PosterTemplateThumbView>(R.id.wt_act_poster_template_thumb).setCurrentItem(position)
    }

    /**
     * 缩略图切换后同步大图的位置
     */
    override fun onThumbItemClick(position: Int) {
        findViewById<PosterTemplateViewerView>(R.id.wt_act_poster_template_viewer).setCurrentItem(position)
    }

    override fun onPosterSelected(position: Int) {
        // position must be a valid index into posters, and an empty list is ignored.
        if (posters.isEmpty()) return
        posters[position].id?.let {
            mPresenter?.countPosterView(it)
        }
    }

    /**
     * 加载指定位置下所有的海报
     */
    private fun loadPoster(position: Int, locatePoster: Boolean = false) {
        // position must be a valid index of the sub-category list. The elvis only covers a missing
        // category or list, so an out-of-range index still throws.
        val picPosterCategoryVO: PosterBean = category?.picPosterCategoryVos?.get(position)
            ?: return
        showLoading(true)
        picPosterCategoryVO.id?.let {
            // locatePoster is passed to the presenter unchanged: true on the first load when a
            // posterId extra exists, and the default false when the user taps a tab.
            mPresenter?.loadPostersByCategory(it, locatePoster)
        }
    }

    /**
     * 发起分享
     */
    private fun onShareClick(view: View) {
        // Returns early whenever ClickThrottle.getLastClickTime() reports true.
        if (ClickThrottle.getLastClickTime()) return
        if (qrBitmap == null) {
            return
        }
        if (posters.isEmpty()) return
        AnalyticsEvents.trackHotPosterShareTap()
        ShareAndSaveMenusDialog.create().setCallBack(object : ShareAndSaveMenusDialog.ShareCallback {
            override fun onShare(platform: SHARE_MEDIA) {
                // The nullable equals gives false when the name is null, so only the "热门海报"
                // category records share analytics.
                if (category?.name.equals("热门海报")) {
                    when (platform) {
                        SHARE_MEDIA.WEIXIN -> {
                            AnalyticsEvents.sharePoster("热门海报", "微信")
                        }
                        SHARE_MEDIA.WEIXIN_CIRCLE -> {
                            AnalyticsEvents.sharePoster("热门海报", "朋友圈")
                        }
                        SHARE_MEDIA.MORE -> {
                            AnalyticsEvents.sharePoster("热门海报", "保存图片")
                        }
                        else -> {}
                    }
                }
                // Checked again because the choice arrives later than the click, and the bitmap or
                // list may have changed while the dialog was open.
                if (qrBitmap == null) {
                    return
                }
                if (posters.isEmpty()) {
                    return
                }
                showLoading(true)
                // The poster shared is the one shown in the large viewer, so its current position
                // indexes posters.
                val currentPosition = (findViewById<PosterTemplateViewerView>(R.id.wt_act_poster_template_viewer)).currentPosition
                mPresenter?.sharePoster(platform, posters[currentPosition], qrBitmap!!)
            }
        }).show(
            supportFragmentManager,
            "poster_share"
        )
    }

    override fun onPostersLoaded(
        flagSuccess: Boolean,
        posters: ArrayList<PosterBean>?,
        locatePoster: Boolean
    ) {
        // The loading indicator is hidden even on failure, and a failed load leaves the previous
        // list in place.
        showLoading(false)
        if (!flagSuccess) {
            return
        }
        // Clearing and refilling keeps the same list instance that both views hold, rather than
        // swapping in the presenter's list.
        this.posters.clear()
        if (posters != null) {
            this.posters.addAll(posters)
        }
        findViewById<PosterTemplateViewerView>(R.id.wt_act_poster_template_viewer).notifyDataChanged()
        findViewById<PosterTemplateThumbView>(R.id.wt_act_poster_template_thumb).notifyDataChanged()
        // Jumps both views to the first poster whose id equals tagPosterId. For example, with
        // tagPosterId "p2" and ids [p1, p2, p3], both are set to index 1.
        if (locatePoster && !tagPosterId.isNullOrBlank() && posters != null) {
            for ((index, posterBean) in posters.withIndex()) {
                if (posterBean.id == tagPosterId) {
                    (findViewById<PosterTemplateViewerView>(R.id.wt_act_poster_template_viewer)).setCurrentItem(index)
                    (findViewById<PosterTemplateThumbView>(R.id.wt_act_poster_template_thumb)).setCurrentItem(index)
                    break
                }
            }
        }
    }

    override fun onPosterLoaded(
        flagSuccess: Boolean,
        posterBean: PosterBean?,
        qrCode: String
    ) {
        // A failed or empty detail is dropped silently, leaving the screen without tabs.
        if (!flagSuccess || posterBean == null) return
        val qrBytes: ByteArray = Base64.decode(qrCode, Base64.DEFAULT)
        // decodeByteArray returns null for bytes it cannot decode, and a null qrBitmap then makes
        // onShareClick do nothing.
        qrBitmap = BitmapFactory.decodeByteArray(qrBytes, 0, qrBytes.size)
        // The detail bean replaces category, and its sub-categories are what the tab tags and
        // loadPoster index into.
        category = posterBean
        posterBean.name?.let {
            findViewById<TitleTextBarView>(R.id.wt_act_poster_template_title)
                .setTitleText(it)
            if (it == "热门海报") {
                AnalyticsEvents.trackHotPosterPv()
            }
        }
        // Stays 0 unless a sub-category id equals a non-blank tagCategoryId. For example, "c3"
        // among [c1, c2, c3] gives 2, and because the loop never breaks, the last match wins.
        var selectedPosition = 0
        posterBean.picPosterCategoryVos?.forEachIndexed { index: Int, picPosterCategoryVO: PosterBean ->
            val newTab: TabLayout.Tab =
                findViewById<TabLayout>(R.id.wt_act_poster_template_tab).newTab()
            newTab.setCustomView(R.layout.wt_poster_template_tab_item)
            (newTab.customView as TextView).text = picPosterCategoryVO.name
            (newTab.customView as TextView).tag = index
            findViewById<TabLayout>(R.id.wt_act_poster_template_tab).addTab(newTab)
            if (picPosterCategoryVO.id == tagCategoryId && !tagCategoryId.isNullOrBlank()) {
                selectedPosition = index
            }
        }
        // With no sub-categories, no posters are requested and tagAutoRequest stays false.
        if (posterBean.picPosterCategoryVos.isNullOrEmpty()) {
            return
        }
        // More than four tabs scroll, so five tabs scroll while four share the width in fixed
        // mode.
        if (posterBean.picPosterCategoryVos!!.size > 4) {
            findViewById<TabLayout>(R.id.wt_act_poster_template_tab).tabMode =
                TabLayout.MODE_SCROLLABLE
        } else {
            findViewById<TabLayout>(R.id.wt_act_poster_template_tab).tabMode =
                TabLayout.MODE_FIXED
        }
        val selectedTab: TabLayout.Tab? =
            findViewById<TabLayout>(R.id.wt_act_poster_template_tab).getTabAt(selectedPosition)
        // Selecting here runs before tagAutoRequest is set, so the listener only styles the tab
        // and the load happens on the next line.
        selectedTab?.select()
        // The second argument is true only when a posterId extra was given, marking this as the
        // load that may need to jump to that poster.
        loadPoster(
            selectedPosition,
            !tagPosterId.isNullOrBlank()
        )
        // From here on, a user's tab tap loads that sub-category's posters.
        tagAutoRequest = true
    }

    override fun getContext(): Context {
        return this
    }

    override fun onShareResult(flagSuccess: Boolean, toast: String) {
        // Hides the loading indicator, and only failures show the message to the user.
        showLoading(false)
        if (!flagSuccess) {
            ToastUtils3.showToast(toast)
        }
    }

    override fun savePoster(shareBitmap: Bitmap, path: String) {
        // The presenter has finished preparing the image, so the loading indicator is removed
        // before the permission prompt.
        showLoading(false)
        // The request emits true only when both storage permissions are granted.
        RxPermissions(this)
            .request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .subscribe { granted: Boolean? ->
                if (granted!!) {
                    val saved: Boolean =
                        MediaUtils.saveBitmapToFile(shareBitmap, path)
                    if (saved) {
                        ToastUtils3.showToast("海报已保存")
                    } else {
                        ToastUtils3.showToast("海报保存失败请重试")
                    }
                } else {
                    // When permission is refused, the dialog offers to open the app's permission
                    // settings, and "取消" simply closes it.
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle("权限申请")
                        .setMessage("在 设置-" + AppInfo.getAppName() + "-权限 中开启读写权限")
                        .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                AppInfo.openPermissionSettings()
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show()
                }
            }
    }
}
