/*
 * A full-screen image pager that shows the image paths passed in the launch intent, with a
 * "current/total" title and an optional delete button. start launches it, initView wires the
 * title bar and pager, and initData fills pathList and viewList. Those two lists must stay
 * index-aligned, because the adapter and deletion both index them by the pager's current item.
 * Going back always returns the remaining paths as the result. A bottom dialog downloads the
 * current image through Glide and saves it to the app's image folder.
 */
package com.taltevan.common.mvp.ui.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.date.MediaUtils
import app.date.ToastUtils3
import basemodule.BasePresenter2
import basemodule.BaseView2
import com.bumptech.glide.request.target.Target
import com.taltevan.common.AppConfig
import com.taltevan.common.CommonActivity
import com.taltevan.common.R
import com.taltevan.common.dialog.BaseBottomDialog
import com.taltevan.common.mvp.ui.view.PreviewItemView
import com.taltevan.common.mvp.ui.view.PreviewViewPager
import com.taltevan.common.widgets.TitleImageBarView
import com.calnero.basemodule.glide.GlideApp
import com.trello.rxlifecycle4.LifecycleTransformer
import it.sephiroth.android.library.imagezoom.ImageViewTouch
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.uiThread

open class PreviewActivity : CommonActivity<BasePresenter2<out BaseView2>>(), TitleImageBarView.OnTitleImageBarViewCallBack, PreviewItemView.OnPreviewItemViewListener {
    companion object  ActivityLauncher{
        const val EXTRA_KEY_RES_DELETE_CODE = 404
        const val EXTRA_KEY_IMGS = "img_list"
        const val EXTRA_KEY_IS_SHOW_DELETE = "is_show_delete"
        const val EXTRA_KEY_POSITION = "img_list_position"

        /**
         * Launches only when the list is non-empty and its first path is non-empty; otherwise
         * nothing happens. reqCode defaults to 0.
         */
        fun start(activity: Activity, pathList: List<String>, position: Int, reqCode: Int = 0, isShowDel: Boolean = false) {
            if (pathList.isNotEmpty() && pathList[0].isNotEmpty()) {
                activity.startActivityForResult<PreviewActivity>(
                        reqCode,
                        EXTRA_KEY_IMGS to pathList,
                        EXTRA_KEY_POSITION to position,
                        EXTRA_KEY_IS_SHOW_DELETE to isShowDel
                )
            }
        }
    }

    /**
     * Read from the intent in initView; when true, the title bar's right button becomes the delete
     * button.
     */
    private var showDeleteButton = false

    private var adapter: PreviewAdapter? = null
    private  var pathList = ArrayList<String>()
    /**
     * Holds one page view per entry in pathList at the same index; the adapter reuses these views
     * instead of creating pages on demand.
     */
    private  var viewList = ArrayList<PreviewItemView>()
    /**
     * Flipped by toggleTitleBar after each slide animation starts.
     */
    private var titleBarVisible = true

    override fun getLayoutId(): Int {
        return R.layout.common_act_preview
    }

    override fun onCustomSetup() {

    }
    override fun createPresenter(): BasePresenter2<BaseView2>? {
        return null
    }

    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle()
    }

    override fun initView() {

        showDeleteButton = intent.getBooleanExtra(EXTRA_KEY_IS_SHOW_DELETE,false)
        // 是否显示删除按钮
        if (showDeleteButton) {
            findViewById<TitleImageBarView>(R.id.common_act_preview_title_bar).showRightFirstBtn().setRightFirstBtnImage(R.mipmap.common_title_delete_ic)
        }
        findViewById<TitleImageBarView>(R.id.common_act_preview_title_bar).setOnTitleImageBarViewCallBack(this)

        adapter = PreviewAdapter()
        findViewById<PreviewViewPager>(R.id.common_act_preview_pager).adapter = adapter
        findViewById<PreviewViewPager>(R.id.common_act_preview_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Keeps the title counter in sync when the user swipes.
            override fun onPageSelected(position: Int) {
                updateTitle(position)
            }

        })
    }

    override fun initData() {
        val strList = intent.getStringArrayListExtra(EXTRA_KEY_IMGS)
        // A missing or empty list closes the activity at once, so the pager never starts with zero
        // pages from this path.
        if (strList == null || strList.isEmpty()) {
            finish()
            return
        }
        strList?.run {
            for (str in this) {
                pathList.add(str)
                // Each view is built with the application context and reports long-press, save and
                // toggle events back to this activity.
                var itemView = PreviewItemView(applicationContext)
                itemView.setOnPreviewItemViewListener(this@PreviewActivity)
                viewList.add(itemView)
            }
        }
        adapter?.notifyDataSetChanged()
        // A negative position is clamped to 0 before it is applied to both the pager and the
        // title.
        var intentPosition : Int = intent.getIntExtra(EXTRA_KEY_POSITION,0)
        if (intentPosition < 0){

            intentPosition = 0
        }
        findViewById<PreviewViewPager>(R.id.common_act_preview_pager).currentItem = intentPosition
        updateTitle(intentPosition)

    }

    private fun updateTitle(position: Int) {
        // Shows a 1-based counter; for example, position 0 of three images gives "1/3".
        findViewById<TitleImageBarView>(R.id.common_act_preview_title_bar).setTitle("${(position + 1)}/${pathList.size}")
    }


    override fun onBackClick() {
        onBackPressed()
    }

    /**
     * The result code is always EXTRA_KEY_RES_DELETE_CODE, whether or not anything was deleted.
     * The caller gets the current pathList, so it can compare it with the list it sent.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra(EXTRA_KEY_IMGS, this.pathList)
        this.setResult(EXTRA_KEY_RES_DELETE_CODE, intent)
        super.onBackPressed()
    }

    /**
     * Drops the page views and the adapter together so no page stays referenced after the screen
     * closes.
     */
    override fun onDestroy() {
        pathList.clear()
        viewList.clear()
        adapter = null
        super.onDestroy()
    }

    override fun onRightClick() {
        AlertDialog.Builder(this)
                .setMessage("要删除这张照片吗?")
                .setPositiveButton("确定", this::deleteCurrentImage)
                .setNegativeButton("取消", this::onDeleteCancelled)
                .create()
                .show()
    }

    /**
     * 删除当前图片
     */
    private fun deleteCurrentImage(di: DialogInterface, i: Int) {
        // Worked example: with three images, deleting index 2 leaves two, and 2 > 1, so the title
        // shows "2/2". Deleting index 0 instead shows "1/2".
        val currentItem = findViewById<PreviewViewPager>(R.id.common_act_preview_pager).currentItem
        // Both lists are shortened at the same index to keep their alignment.
        this.pathList.removeAt(currentItem)
        viewList.removeAt(currentItem)
        // The pager rebuilds every page from the shifted lists because getItemPosition returns
        // POSITION_NONE.
        adapter?.notifyDataSetChanged()
        // Deleting the last image goes back with an empty list, which also finishes the activity.
        if (pathList.size == 0) {
            onBackPressed()
            return
        }
        if (currentItem > pathList.size - 1) {
            updateTitle(pathList.size - 1)
        } else {
            updateTitle(currentItem)
        }
    }

    private fun onDeleteCancelled(di: DialogInterface, i: Int) {
    }

    override fun onItemLongPress(position: Int, imgPath: String, imageView: ImageViewTouch): Boolean {
        return true
    }

    override fun showSaveDialog(position: Int) {

        // Passes only the path string to the dialog, which downloads it again by itself.
        val path = this.pathList[position]
        // 保存图片的Dialog
        DialogOfChatSaveImage2(path).show(supportFragmentManager, "save_img")
    }

    override fun toggleTitleBar() {
        val titleBar = findViewById<TitleImageBarView>(R.id.common_act_preview_title_bar)
        // translationYBy moves the bar relative to where it is, so hiding moves it up by its
        // measured height and showing moves it back down by the same amount.
        if (this.titleBarVisible) {
            titleBar.animate()
                    .setInterpolator(FastOutSlowInInterpolator())
                    .translationYBy(-titleBar.measuredHeight.toFloat())
                    .start()
        } else {
            titleBar.animate()
                    .setInterpolator(FastOutSlowInInterpolator())
                    .translationYBy(titleBar.measuredHeight.toFloat())
                    .start()
        }
        this.titleBarVisible = !this.titleBarVisible
    }

    inner class PreviewAdapter : PagerAdapter() {


        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // Each page key is the PreviewItemView itself, because instantiateItem returns that
            // view.
            return view == `object`  // 同一性检测
        }


        override fun getCount(): Int {
            return pathList.size
        }

        /**
         * Without POSITION_NONE, pages after a deleted index would keep showing stale images.
         */
        override fun getItemPosition(`object`: Any): Int {
            // 数据变化时重建所有页面
            return POSITION_NONE
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {

            var str = pathList[position]
            // Blank paths, such as whitespace-only strings, are passed to load as an empty string.
            str = if (str.isBlank()) {

                ""
            } else {

                str
            }
            container.addView(viewList[position])
            viewList[position].load(str, position)
            return viewList[position]
        }

        /**
         * Only detaches the view; it stays in viewList and is added again when the page is
         * rebuilt.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            if (`object` is View) {
                container.removeView(`object`)
            }
        }

    }


    /**
     * Shows a save button and a cancel button; both close the dialog, and only save starts a
     * download.
     */
    class DialogOfChatSaveImage2(private val imgPath: String) : BaseBottomDialog() {
        // Used by the system to recreate the fragment; the original image path is not available
        // then.
        constructor() : this("")

        override fun getLayoutId(): Int {
            return R.layout.common_dialog_save_img
        }

        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)
            // A recreated dialog has no image path to save, so it closes.
            if (savedInstanceState != null) {
                dismiss()
            }
        }

        override fun initViews() {
            // The click targets are looked up in the dialog's inflated view; the !! throws if
            // either view is missing.
            this.view?.findViewById<TextView>(R.id.common_dialog_save_img_btn)!!.apply {
                setOnClickListener(this@DialogOfChatSaveImage2::onSaveClicked)
            }
            this.view?.findViewById<TextView>(R.id.common_dialog_save_img_cancel)!!.apply {
                setOnClickListener(this@DialogOfChatSaveImage2::onCancelClicked)
            }
        }

        private fun onSaveClicked(view: View) {
            // An empty path skips saving, but the dialog still closes. When a path is present,
            // closing happens right after the background save starts, not after it finishes.
            if (imgPath.isNotEmpty()) {
                saveImage()
            }
            dismiss()
        }

        override fun onDialogShown() {
        }

        private fun onCancelClicked(view: View) {
            dismiss()
        }


        private fun saveImage() {

            // Runs off the main thread because Glide's get() blocks until the full-size file has
            // been downloaded or read from cache. The file is then decoded into a bitmap and
            // written to the app's image folder, and the confirmation toast is posted back on the
            // UI thread. The view is taken before the dialog closes, which drops it.
            val saveButton = this@DialogOfChatSaveImage2.view?.findViewById<TextView>(R.id.common_dialog_save_img_btn)!!
            doAsync {
                val file = GlideApp.with(saveButton.context).load(imgPath).downloadOnly(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL).get()
                val bitmap = BitmapFactory.decodeFile(file.path)
                MediaUtils.saveBitmap(bitmap,AppConfig.pictureDir)
                uiThread {

                    ToastUtils3.showToast("图片已保存")
                }
            }

        }
    }

}
