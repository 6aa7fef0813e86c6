/*
 * Help and feedback, opened from the "mine" tab: the kinds of feedback that FeedbackPresenter loads
 * (one is picked), the text, and up to three photos from the gallery. The photo grid ends with an
 * add cell (an empty path) while there is room, and hands its whole list to sendFeedback, which
 * drops the empty path and uploads the photos before sending. A failed upload reports through
 * onSubmitResult(false) and leaves the screen open; a sent feedback closes it.
 */
package com.calnero.mzt.mvp.ui.activity

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.date.ClickThrottle
import app.date.ToastUtils3
import callback.FeedbackContract
import com.calnero.mzt.R
import com.calnero.mzt.mvp.presenter.FeedbackPresenter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.taltevan.base.ImageLoader
import com.taltevan.base.glide.loadCenterCropWithPlaceholder
import com.taltevan.common.CommonActivity
import com.taltevan.common.entity.FeedbackTypeBean
import com.taltevan.common.widgets.TitleTextBarView
import com.trello.rxlifecycle4.LifecycleTransformer
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * Collects a feedback kind, text and photos, then hands them to FeedbackPresenter, whose callbacks
 * drive the screen. The loaded kinds are kept in types, and their positions in the tag layout
 * serve as indexes into that list when submitting. PhotoAdapter owns the picked paths: the gallery
 * result is merged with them through show(), and paths() tells openGallery how many slots remain.
 * showLoading(true) in submit stays on until onSubmitResult clears it.
 */
class FeedbackActivity : CommonActivity<FeedbackPresenter>(), FeedbackContract.View {

    /**
     * Stays empty until onTypesResult succeeds, and it is the same list handed to the TagAdapter,
     * so a selected tag position indexes it directly.
     */
    private var types: List<FeedbackTypeBean> = emptyList()
    /**
     * Starts as a single empty path, so the grid first shows just the add cell.
     */
    private val photos = PhotoAdapter()

    override fun getLayoutId(): Int = R.layout.activity_feedback

    override fun createPresenter(): FeedbackPresenter? = FeedbackPresenter(this)

    override fun <T> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()

    override fun initView() {
        findViewById<TitleTextBarView>(R.id.feedback_title).apply {
            setTitleText("帮助与反馈")
            setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    finish()
                }
            })
        }
        findViewById<RecyclerView>(R.id.feedback_photos).apply {
            layoutManager = GridLayoutManager(this@FeedbackActivity, 4)
            adapter = photos
        }
        // Only the add cell opens the gallery; taps on picked photos do nothing.
        photos.setOnItemClickListener { _, _, position -> if (photos.getItem(position).isNullOrEmpty()) openGallery() }
        findViewById<TextView>(R.id.feedback_submit).setOnClickListener { submit() }
    }

    override fun initData() {
        mIPresenter?.loadFeedbackTypes()
    }

    private fun submit() {
        if (ClickThrottle.getLastClickTime()) return
        // selectedList holds tag positions; only the first one is used.
        val picked = findViewById<TagFlowLayout>(R.id.feedback_types).selectedList.firstOrNull()
        if (picked == null) {
            ToastUtils3.showToast(R.string.chose_feedback_item)
            return
        }
        val content = findViewById<EditText>(R.id.feedback_content).text.toString().trim()
        if (content.isEmpty()) {
            ToastUtils3.showToast("请输入反馈内容")
            return
        }
        showLoading(true)
        // photos.data still contains the empty add-cell path when there is room left.
        mIPresenter?.sendFeedback(types[picked], content, photos.data)
    }

    private fun openGallery() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(ImageLoader.getEngine())
            .maxSelectNum(MAX_PHOTOS - photos.paths().size)
            .isCamera(false)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>) {
                    // New picks are appended to the kept ones; show() caps the total at
                    // MAX_PHOTOS, so 2 kept plus 2 picked keeps the first 3.
                    photos.show(photos.paths() + result.map { it.realPath ?: it.path })
                }

                override fun onCancel() {
                }
            })
    }

    override fun onTypesResult(success: Boolean, list: List<FeedbackTypeBean>?) {
        showLoading(false)
        // On failure no tags are shown, so every submit stops at the choose-a-kind toast.
        if (!success || list == null) return
        types = list
        findViewById<TagFlowLayout>(R.id.feedback_types).adapter = object : TagAdapter<FeedbackTypeBean>(list) {
            override fun getView(parent: FlowLayout, position: Int, t: FeedbackTypeBean): android.view.View =
                (layoutInflater.inflate(R.layout.item_feedback_tag, parent, false) as TextView).apply { text = t.name }
        }
    }

    override fun onSubmitResult(success: Boolean) {
        showLoading(false)
        // On failure the text and photos stay in place for another try.
        ToastUtils3.showToast(if (success) "感谢您的反馈" else "提交失败，请稍后重试")
        if (success) finish()
    }

    /** The photo grid: the picked paths, then an add cell (an empty path) while fewer than MAX_PHOTOS. */
    private class PhotoAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_feedback_photo, arrayListOf("")) {

        /**
         * Strips the add cell, leaving only real photo paths.
         */
        fun paths(): List<String> = data.filter { it.isNotEmpty() }

        fun show(paths: List<String>) {
            // Re-adds the add cell only while there is room: 2 paths give 2 photos plus the add
            // cell, while 3 give no add cell.
            setNewData(ArrayList(paths.take(MAX_PHOTOS)).apply { if (size < MAX_PHOTOS) add("") })
        }

        override fun convert(helper: BaseViewHolder, item: String?) {
            // The empty add-cell path is passed as null, so that cell shows the placeholder
            // drawable.
            helper.getView<ImageView>(R.id.feedback_photo)
                .loadCenterCropWithPlaceholder(item?.ifEmpty { null }, R.drawable.common_shape_placeholder_bg)
        }
    }

    companion object {
        /**
         * With the 4-column grid, the photos and the add cell fit in one row.
         */
        private const val MAX_PHOTOS = 3
    }
}
