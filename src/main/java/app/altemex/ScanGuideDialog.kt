/*
 * Shows a cancellable dialog that pages through scan-guide items in a ViewPager2, with a row of
 * indicator dots and a guide text line that follow the selected page. Each page shows a main guide
 * image and an optional smaller identify image, both loaded through Glide with the shared
 * rounded-corner transformation. The `items` list is the shared state: `updateForPart` or
 * `setData` replaces it, rebuilds the dots, sets the title and text from the first item, and
 * notifies the adapter, which reads the same list. `initViews` runs from `init`, so the views and
 * `bitmapTransformation` exist before any other call. Tapping the identify image flips `isToggle`
 * on that item and rebinds the page, swapping which image sits in which view.
 */
package app.altemex

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.calnero.allprobe.RecordStep
import com.calnero.allprobe.ScanStep
import com.calnero.basemodule.glide.GlideApp
import com.calnero.basemodule.module.ProgressItem
import com.calnero.baseprobe.ProbePartIdEnum
import com.calnero.senz.R
import app.utils.DensityUtil

/**
 * The lint suppression covers the Glide request chains in `bind`, whose returned values are not
 * used.
 */
@SuppressLint("CheckResult")
class ScanGuideDialog(context: Context) : Dialog(context, R.style.dialogParts), View.OnClickListener {

    private var rootView: View? = null
    private var closeButton: ImageView? = null
    private var titleView: TextView? = null
    private var guideTextView: TextView? = null
    private var confirmButton: TextView? = null
    private var viewPager: ViewPager2? = null
    private var indicatorLayout: LinearLayout? = null
    /**
     * Kept between calls: a part or position that `updateForPart` does not know leaves the title
     * the previous call set.
     */
    private var title: String? = null

    /**
     * Read by the adapter, the page callback and `updateIndicators`. `setData` replaces the
     * reference, while `updateForPart` clears and refills it in place.
     */
    private var items: ArrayList<ItemBean> = arrayListOf()
    /**
     * Every Glide load in `bind` uses this with `!!`, so it must be set before any page binds;
     * `initViews` does that first.
     */
    var bitmapTransformation: MultiTransformation<Bitmap>? = null
        private set

    init {
        initViews(context)
    }

    fun initViews(context: Context) {
        // Glide's `RoundedCorners` takes its radius in pixels, so every image gets corners of 8
        // pixels.
        bitmapTransformation = MultiTransformation(
            RoundedCorners(8), RoundedCorners(8), RoundedCorners(8), RoundedCorners(8))
        // The layout must be set before the decor view is searched, or every `findViewById` below
        // would return null.
        setContentView(R.layout.alert_dialog_scan_guide)
        rootView = window!!.decorView
        closeButton = rootView!!.findViewById(R.id.close)
        titleView = rootView!!.findViewById(R.id.title)
        viewPager = rootView!!.findViewById(R.id.viewpager)
        guideTextView = rootView!!.findViewById(R.id.tv_guide)
        confirmButton = rootView!!.findViewById(R.id.btn_know)
        indicatorLayout = rootView!!.findViewById(R.id.indicator)

        val window = window!!
        // Fills the screen width while the height follows the content, centred vertically.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        closeButton?.setOnClickListener(this)
        confirmButton?.setOnClickListener(this)

        // The adapter reads `items` lazily, so it can be attached while the list is still empty
        // and filled later.
        viewPager?.adapter = GuideAdapter()

        // Keeps the dots and the guide text in step with swipes. For example, selecting position 1
        // of two items marks the second dot selected, marks the first normal, and shows
        // `items[1].guideText`.
        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // With one item `updateIndicators` leaves no dots, so the count is 0 and only the
                // text is updated.
                val count = indicatorLayout!!.childCount
                if (count > 0) {
                    for (i in 0 until count) {
                        // The cast holds because `updateIndicators` only ever adds `ImageView`
                        // children.
                        val view: ImageView = indicatorLayout!!.getChildAt(i) as ImageView
                        view.setImageResource(
                            if (i == position) R.drawable.shape_bg_indicate_select
                            else R.drawable.shape_bg_indicate_normal
                        )
                    }
                }
                guideTextView?.text = items[position].guideText
            }
        })
        viewPager?.adapter?.notifyDataSetChanged()
    }

    /**
     * Maps a record step to a page: the step image, with `flagged` as its GIF flag and `tip` as
     * its text, plus the given second image and its GIF flag.
     */
    fun createRecordItem(step: RecordStep, identifyRes: Int, isIdentifyGif: Boolean): ItemBean {
        return ItemBean(step.imageRes, step.flagged, identifyRes, isIdentifyGif, step.tip)
    }

    /**
     * Same as `createRecordItem`, except the scan step's `aiTipEnabled` serves as the GIF flag.
     */
    fun createScanItem(step: ScanStep, identifyRes: Int, isIdentifyGif: Boolean): ItemBean {
        return ItemBean(step.imageRes, step.aiTipEnabled, identifyRes, isIdentifyGif, step.tip)
    }

    /**
     * Loads a two-page guide (scan step, then record step) for the given part and step position.
     * Carotid accepts positions 0–3 with GIF icons; thyroid accepts 0–4 with still mipmaps. Any
     * other part or position leaves `items` and `title` as they were. For example, THYROID at
     * position 2 yields two pages, both using `icon_thyroid_longitudinal` as a non-GIF second
     * image.
     */
    fun updateForPart(probePartIdEnum: ProbePartIdEnum, currentStep: ProgressItem) {
        when (probePartIdEnum) {
            ProbePartIdEnum.CAROTID -> {
                when (currentStep.position) {
                    0 -> {
                        title = "左横切扫查指引"
                        items.clear()
                        items.add(createScanItem(ScanStep.carotid_clavicle_left_crossing, R.drawable.icon_crosscutting_recording, true))
                        items.add(createRecordItem(RecordStep.carotid_supine_left_cross_to_top, R.drawable.icon_crosscutting_recording, true))
                    }
                    1 -> {
                        title = "左纵切扫查指引"
                        items.clear()
                        items.add(createScanItem(ScanStep.carotid_clavicle_left_long, R.drawable.icon_longitudinal_recording, true))
                        items.add(createRecordItem(RecordStep.carotid_supine_left_long_to_top, R.drawable.icon_longitudinal_recording, true))
                    }
                    2 -> {
                        title = "右横切扫查指引"
                        items.clear()
                        items.add(createScanItem(ScanStep.carotid_clavicle_right_crossing, R.drawable.icon_crosscutting_recording, true))
                        items.add(createRecordItem(RecordStep.carotid_supine_right_cross_to_top, R.drawable.icon_crosscutting_recording, true))
                    }
                    3 -> {
                        title = "右纵切扫查指引"
                        items.clear()
                        items.add(createScanItem(ScanStep.carotid_clavicle_right_long, R.drawable.icon_longitudinal_recording, true))
                        items.add(createRecordItem(RecordStep.carotid_supine_right_long_to_top, R.drawable.icon_longitudinal_recording, true))
                    }
                }
            }
            ProbePartIdEnum.THYROID -> {
                when (currentStep.position) {
                    0 -> {
                        title = "峡部扫查指引"
                        items.clear()
                        items.add(createScanItem(ScanStep.thyroid_isthmus, R.mipmap.icon_thyroid_middle, false))
                        items.add(createRecordItem(RecordStep.thyroid_isthmus, R.mipmap.icon_thyroid_middle, false))
                    }
                    1 -> {
                        title = "左横切扫查指引"
                        items.clear()
                        items.add(createScanItem(ScanStep.thyroid_clavicle_left_crossing, R.mipmap.icon_thyroid_left_crosscutting, false))
                        items.add(createRecordItem(RecordStep.thyroid_left_cross, R.mipmap.icon_thyroid_left_crosscutting, false))
                    }
                    2 -> {
                        title = "左纵切扫查指引"
                        items.clear()
                        items.add(createScanItem(ScanStep.thyroid_clavicle_left_long, R.mipmap.icon_thyroid_longitudinal, false))
                        items.add(createRecordItem(RecordStep.thyroid_left_long, R.mipmap.icon_thyroid_longitudinal, false))
                    }
                    3 -> {
                        title = "右横切扫查指引"
                        items.clear()
                        items.add(createScanItem(ScanStep.thyroid_clavicle_right_crossing, R.mipmap.icon_thyroid_right_crosscutting, false))
                        items.add(createRecordItem(RecordStep.thyroid_right_cross, R.mipmap.icon_thyroid_right_crosscutting, false))
                    }
                    4 -> {
                        title = "右纵切扫查指引"
                        items.clear()
                        items.add(createScanItem(ScanStep.thyroid_clavicle_right_long, R.mipmap.icon_thyroid_longitudinal, false))
                        items.add(createRecordItem(RecordStep.thyroid_right_long, R.mipmap.icon_thyroid_longitudinal, false))
                    }
                }
            }
            else -> {}
        }
        // Needs `items` to be non-empty; if the first call matches no branch, nothing is shown.
        if (items.isEmpty()) return
        titleView?.text = title
        guideTextView?.text = items[0].guideText
        // The dots are rebuilt with dot 0 selected, and the pager is then sent to page 0, so the
        // dots, the text and the page agree.
        updateIndicators()
        viewPager?.adapter?.notifyDataSetChanged()
        viewPager?.currentItem = 0
    }

    /**
     * Adopts the caller's list without copying it. Toggles made by taps therefore change the
     * caller's `ItemBean` objects. The `title` argument only sets the view; it shadows the field
     * and leaves it unchanged. Needs at least one item for `items[0]`.
     */
    fun setData(data: ArrayList<ItemBean>, title: String) {
        items = data
        updateIndicators()
        titleView?.text = title
        guideTextView?.text = items[0].guideText
        viewPager?.adapter?.notifyDataSetChanged()
        viewPager?.currentItem = 0
    }

    /**
     * Rebuilds the dot row from scratch with one dot per item, the first selected. For example, 3
     * items give three dots, with only index 0 using the select drawable.
     */
    fun updateIndicators() {
        indicatorLayout?.removeAllViews()
        if (items.size <= 1) {
            // 不显示指示点
            indicatorLayout?.visibility = View.GONE
        } else {
            // 显示指示点
            indicatorLayout?.visibility = View.VISIBLE
            val indicatorCount = items.size
            for (i in 0 until indicatorCount) {
                val indicator = ImageView(context)
                indicator.setImageResource(
                    if (i == 0) R.drawable.shape_bg_indicate_select
                    else R.drawable.shape_bg_indicate_normal
                )
                val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // Each dot is sized from 7 through `DensityUtil.dpToPx`, with 5 on each side as
                // margins, via the same helper.
                params.height = DensityUtil.dpToPx(context, 7f)
                params.width = DensityUtil.dpToPx(context, 7f)
                params.leftMargin = DensityUtil.dpToPx(context, 5f)
                params.rightMargin = DensityUtil.dpToPx(context, 5f)
                indicator.layoutParams = params
                indicatorLayout?.addView(indicator)
            }
        }
    }

    /**
     * `guideRes` and `identifyRes` are image resources, each paired with its own GIF flag. An
     * `identifyRes` of 0 or less means the page has no second image. `isToggle` is the only
     * mutable field, flipped by taps on the identify image.
     */
    data class ItemBean(
        val guideRes: Int,
        val isGif: Boolean,
        val identifyRes: Int,
        val isIdentifyGif: Boolean,
        val guideText: String,
        var isToggle: Boolean = false
    )

    /**
     * Both the close icon and the confirm button just dismiss; nothing else is done on either.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.close -> dismiss()
            R.id.btn_know -> dismiss()
        }
    }

    /**
     * Declared `inner` so that `bind` can reach the dialog's `bitmapTransformation`.
     */
    inner class GuideViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Resolved once per holder on first use, then reused across rebinds.
         */
        val guideImage: ImageView by lazy {
            view.findViewById(R.id.ivGuide)
        }
        val identifyImage: ImageView by lazy {
            view.findViewById(R.id.imgIdentify)
        }

        // When toggled, the identify image takes the main view and the guide image the small one.
        @SuppressLint("CheckResult")
        fun bind(data: ItemBean) {
            // When toggled but `identifyRes` is 0 or less, the result matches the untoggled case:
            // only the guide image shows and the small view is hidden.
            if (data.isToggle) {
                if (data.identifyRes > 0) {
                    identifyImage.visibility = View.VISIBLE
                    if (data.isIdentifyGif) {
                        // Each image keeps its own GIF flag when swapped, so the decoder always
                        // matches the resource being loaded.
                        GlideApp.with(guideImage)
                            .asGif()
                            .load(data.identifyRes)
                            .apply(RequestOptions.bitmapTransform(bitmapTransformation!!))
                            .into(guideImage)
                    } else {
                        GlideApp.with(guideImage)
                            .load(data.identifyRes)
                            .apply(RequestOptions.bitmapTransform(bitmapTransformation!!))
                            .into(guideImage)
                    }
                    if (data.isGif) {
                        GlideApp.with(identifyImage)
                            .asGif()
                            .load(data.guideRes)
                            .apply(RequestOptions.bitmapTransform(bitmapTransformation!!))
                            .into(identifyImage)
                    } else {
                        GlideApp.with(identifyImage)
                            .load(data.guideRes)
                            .apply(RequestOptions.bitmapTransform(bitmapTransformation!!))
                            .into(identifyImage)
                    }
                } else {
                    identifyImage.visibility = View.GONE
                    if (data.isGif) {
                        GlideApp.with(guideImage)
                            .asGif()
                            .load(data.guideRes)
                            .apply(RequestOptions.bitmapTransform(bitmapTransformation!!))
                            .into(guideImage)
                    } else {
                        GlideApp.with(guideImage)
                            .load(data.guideRes)
                            .apply(RequestOptions.bitmapTransform(bitmapTransformation!!))
                            .into(guideImage)
                    }
                }
            } else {
                // Untoggled layout: the guide image goes in the main view, and the identify image,
                // if any, goes in the small view.
                if (data.isGif) {
                    GlideApp.with(guideImage)
                        .asGif()
                        .load(data.guideRes)
                        .apply(RequestOptions.bitmapTransform(bitmapTransformation!!))
                        .into(guideImage)
                } else {
                    GlideApp.with(guideImage)
                        .load(data.guideRes)
                        .apply(RequestOptions.bitmapTransform(bitmapTransformation!!))
                        .into(guideImage)
                }

                // Visibility is set on every bind because holders are recycled, and a previous
                // item may have hidden or shown the view.
                if (data.identifyRes > 0) {
                    identifyImage.visibility = View.VISIBLE
                    if (data.isIdentifyGif) {
                        GlideApp.with(identifyImage)
                            .asGif()
                            .load(data.identifyRes)
                            .apply(RequestOptions.bitmapTransform(bitmapTransformation!!))
                            .into(identifyImage)
                    } else {
                        GlideApp.with(identifyImage)
                            .load(data.identifyRes)
                            .apply(RequestOptions.bitmapTransform(bitmapTransformation!!))
                            .into(identifyImage)
                    }
                } else {
                    identifyImage.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Pages come straight from the dialog's `items`, one holder per item.
     */
    inner class GuideAdapter : RecyclerView.Adapter<GuideViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuideViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val itemView = inflater.inflate(R.layout.wt_holder_scan_guide, parent, false)
            return GuideViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: GuideViewHolder, position: Int) {
            holder.bind(items[position])
            // The listener is replaced on each bind, so a recycled holder never keeps an older
            // item's listener. It uses the position captured at bind time, flips that item's flag,
            // and rebinds this holder directly rather than notifying the adapter.
            holder.identifyImage.setOnClickListener {
                items[position].isToggle = !items[position].isToggle
                holder.bind(items[position])
            }
        }

        /**
         * An empty list yields zero pages, which is the state after `initViews`.
         */
        override fun getItemCount(): Int = items.size
    }
}
