/*
 * Shows health-calendar posters in a ViewPager, with poster data supplied by CalendarPresenter,
 * and lets the user share the page on screen. initData installs the adapter and asks the presenter
 * to load, and the presenter answers through showPosters, which fills the adapter and jumps to the
 * newest page. Page changes are reported back to the presenter by poster id. A share tap snapshots
 * the visible page, opens a share menu, and buildAndShare then works on a background thread before
 * handing the snapshot to UmengShareHelper on the UI thread. The MeasureSession callback
 * onSaveResult either reloads the posters or closes the screen.
 */
package com.calnero.mzt.mvp.ui.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.util.Base64
import android.view.View
import android.widget.Button
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.request.target.Target
import com.taltevan.common.CommonActivity
import com.taltevan.common.dialog.ShareMenusDialog
import com.taltevan.common.entity.PosterBean
import com.taltevan.common.utils.UmengShareHelper
import com.taltevan.common.widgets.TitleTextBarView
import com.calnero.basemodule.glide.GlideApp
import com.calnero.mzt.R
import com.calnero.mzt.mvp.presenter.CalendarPresenter
import com.calnero.mzt.mvp.ui.adapter.CalendarAdapter
import com.calnero.mzt.tools.ViewPagerTransformer
import com.trello.rxlifecycle4.LifecycleTransformer
import com.umeng.socialize.bean.SHARE_MEDIA
import app.analytics.AnalyticsEvents
import callback.MeasureSession
import app.date.ClickThrottle
import app.date.DensityUtils
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * The ARouter path lets other modules open this screen by route string instead of by class.
 */
@Route(path = "/app/health_calendar")
class CalendarActivity : CommonActivity<CalendarPresenter>(), MeasureSession.VelreZoCallback {

    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle<T>()
    }

    override fun initView() {

        findViewById<TitleTextBarView>(R.id.act_calendar_title_bar).setTitleText(getString(R.string.health_calendar))
        findViewById<TitleTextBarView>(R.id.act_calendar_title_bar).setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
            override fun onBackClick() {
                finish()
            }

            override fun onMenuClick() {
            }

        })
        findViewById<ViewPager>(R.id.act_calendar_view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Pager positions index straight into the adapter's posters list, and the !!
                // throws a NullPointerException if the selected poster has no id.
                val posterBean = (findViewById<ViewPager>(R.id.act_calendar_view_pager).adapter as CalendarAdapter).posters[position]
                presenter?.onPosterSelected(posterBean.id!!)
            }

        })
        findViewById<Button>(R.id.act_calendar_share).setOnClickListener {
            // Ignores the tap when ClickThrottle.isFastClick() reports true.
            if (ClickThrottle.isFastClick()) return@setOnClickListener
            AnalyticsEvents.trackHealthCalendarShareTap()
            // The page view is found by a tag equal to the current item index, so this lookup only
            // works if each page's view is tagged with its Int position.
            val view = findViewById<ViewPager>(R.id.act_calendar_view_pager).findViewWithTag<View>(findViewById<ViewPager>(R.id.act_calendar_view_pager).currentItem)
            // When no drawing cache can be produced, the tap ends here and no share menu is shown.
            val pic = captureDrawingCache(view) ?: return@setOnClickListener
            val bottomDialog = ShareMenusDialog.newInstance(0).setCallBack(object : ShareMenusDialog.OnShareListener {
                override fun onShare(shareMedia: SHARE_MEDIA) {
                    // Only the WeChat Moments target gets its own analytics label, and every other
                    // platform is logged with the WeChat chat label.
                    if (shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
                        AnalyticsEvents.shareCalendar(getString(R.string.health_calendar), "朋友圈")
                    } else {
                        AnalyticsEvents.shareCalendar(getString(R.string.health_calendar), "微信")
                    }
                    val posterBean = (findViewById<ViewPager>(R.id.act_calendar_view_pager).adapter as CalendarAdapter).posters[findViewById<ViewPager>(R.id.act_calendar_view_pager).currentItem]
                    buildAndShare(posterBean, shareMedia, pic)
                }
            })
            bottomDialog.show(supportFragmentManager, "share")

        }
        AnalyticsEvents.trackHealthCalendarPv()

    }

    override fun initData() {
        val pagerTransformer = ViewPagerTransformer(DensityUtils.dpToPx(20f), 0.1f)
        findViewById<ViewPager>(R.id.act_calendar_view_pager).setPageTransformer(false, pagerTransformer)
        findViewById<ViewPager>(R.id.act_calendar_view_pager).pageMargin = DensityUtils.dpToPx(5f)
        // The adapter must be in place before loadQrCode, because showPosters and the page
        // listener cast the pager's adapter to CalendarAdapter.
        findViewById<ViewPager>(R.id.act_calendar_view_pager).adapter = CalendarAdapter()
        presenter?.loadQrCode()
    }

    override fun onCustomSetup() {

    }

    /**
     * A true result reloads the posters through the presenter, and a false one closes the
     * activity.
     */
    override fun onSaveResult(result: Boolean, qrCode: String?) {
        if (result) { //重新获取海报
            presenter?.loadPosters()
        } else { //失败，返回上一页
            finish()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_calendar

    override fun createPresenter(): CalendarPresenter? {
        return CalendarPresenter(this)
    }

    override fun showPosters(success: Boolean, posters: MutableList<PosterBean>?) {
        // On failure the pages already shown stay as they are.
        if (!success) return
        (findViewById<ViewPager>(R.id.act_calendar_view_pager).adapter as CalendarAdapter).setData(posters, presenter?.qrCode)
        //默认选中最新的
        val list = (findViewById<ViewPager>(R.id.act_calendar_view_pager).adapter as CalendarAdapter).posters
        if (!list.isNullOrEmpty()) {
            // The last poster is treated as the newest, so with five posters the pager opens on
            // index 4.
            findViewById<ViewPager>(R.id.act_calendar_view_pager).currentItem = list.size - 1
        }

    }

    override fun onPause() {
        super.onPause()
        // This is the only place that turns off the loading indicator that buildAndShare turns on.
        showLoading(false)
    }

    /**
     * Copies the drawing cache with Bitmap.createBitmap so the copy survives destroyDrawingCache,
     * and returns null if the view yields no cache, in which case caching is left enabled.
     */
    private fun captureDrawingCache(targetView: View): Bitmap? {
        targetView.isDrawingCacheEnabled = true

        var bitmap: Bitmap? = null
        val drawingCache = targetView.getDrawingCache(false)
        if (drawingCache != null) {
            bitmap = Bitmap.createBitmap(drawingCache)
            targetView.isDrawingCacheEnabled = false
            targetView.destroyDrawingCache()
        }
        return bitmap
    }

    @SuppressLint("CheckResult")
    private fun buildAndShare(posterBean: PosterBean, shareMedia: SHARE_MEDIA, shareBitmap: Bitmap) {
        showLoading(true)
        // Glide's downloadOnly().get() blocks until the file is ready, so the work runs in doAsync
        // and only the share call is posted back with uiThread.
        doAsync {
            val url = posterBean.pic
            val file = GlideApp.with(this@CalendarActivity.applicationContext).load(url).downloadOnly(
                Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get()
            val bitmap = BitmapFactory.decodeFile(file.path)
            val posterBitmap = Bitmap.createBitmap(750, 1334, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(posterBitmap)
            canvas.drawBitmap(bitmap, Matrix(), null)
            canvas.drawBitmap(presenter?.qrCode.let {
                val bytes = Base64.decode(it, Base64.DEFAULT)
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            }.let {
                val matrix = Matrix()
                matrix.postScale(126f / it.width, 126f / it.height)
                Bitmap.createBitmap(it, 0, 0, it.width, it.height, matrix, true)
            }, 555F, 1130F, null)
            val shareBean = posterBean.shareBean

            // The page snapshot captured at tap time is what gets attached to the share bean.
            shareBean.bitmap = shareBitmap
            shareBean.imgType = 3
            uiThread {

                UmengShareHelper(shareBean).setShareListener(object : UmengShareHelper.ShareHelperCallback {
                    override fun onShareResult() {
                        // Runs only on a successful share and reports the poster's id to the
                        // presenter.
                        presenter?.onPosterShared(posterBean.id!!)
                    }
                }).share(this@CalendarActivity, shareMedia)
            }
        }
    }

    /**
     * 从view 得到图片
     */
    fun renderViewToBitmap(view: View): Bitmap? {
        // Paints the view onto a white RGB_565 bitmap at the view's current size after laying it
        // out at the origin, and a zero width or height makes Bitmap.createBitmap throw
        // IllegalArgumentException.
        val w = view.width
        val h = view.height

        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565)
        val c = Canvas(bitmap)

        c.drawColor(Color.WHITE)

        view.layout(0, 0, w, h)
        view.draw(c)

        return bitmap
    }


}
