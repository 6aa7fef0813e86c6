/*
 * Shows a step-by-step scanning guide for one probe body part as a dialog holding a paged,
 * swipe-disabled ViewPager2. setPartGuides fills the shared guides list and resets the dialog to
 * its first page. After that, the button clicks handled by onClick are the only way to move
 * between pages. The inner adapter and view holder read the same guides list and the
 * transformation. currentPage therefore has to stay equal to the pager's shown item and within the
 * list's bounds.
 */
package app.altemex

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.calnero.basemodule.glide.GlideApp
import com.calnero.baseprobe.ProbePartIdEnum
import com.calnero.senz.R

/**
 * Set itself as the click listener for all its buttons, so every button press goes through
 * onClick.
 */
class AlteMexDialog(context: Context) : Dialog(context, R.style.dialogParts), View.OnClickListener {
    private var decorView: View? = null
    private var closeButton: ImageView? = null
    private var previousButton: TextView? = null
    private var nextButton: TextView? = null
    private var firstNextButton: TextView? = null
    private var viewPager: ViewPager2? = null
    // Transformation applied to every guide image
    var transformation: MultiTransformation<Bitmap>? = null
        private set

    /**
     * The adapter reads this one list by reference. It is cleared and refilled in place, never
     * replaced, so the adapter needs a notifyDataSetChanged after each change.
     */
    private var guides: ArrayList<ItemBean> = arrayListOf()
    /**
     * Zero-based index of the page on screen. It is changed only together with setCurrentItem, so
     * it matches the pager.
     */
    private var currentPage = 0

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        // Must be assigned before the adapter is attached, because GuideViewHolder.bind unwraps it
        // with !!.
        transformation = MultiTransformation(
            RoundedCorners(8), RoundedCorners(8),
            RoundedCorners(8), RoundedCorners(8)
        )
        setContentView(R.layout.alert_dialog_scan_tutorial)
        decorView = window!!.decorView
        closeButton = decorView!!.findViewById(R.id.close)
        previousButton = decorView!!.findViewById(R.id.preview)
        nextButton = decorView!!.findViewById(R.id.next)
        firstNextButton = decorView!!.findViewById(R.id.firstNext)
        viewPager = decorView!!.findViewById(R.id.viewpager)
        // Swiping is turned off, so pages change only through onClick and currentPage cannot fall
        // out of step with the pager.
        viewPager?.isUserInputEnabled = false

        // The dialog is full width and as tall as its content.
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window!!.setGravity(Gravity.CENTER)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        closeButton?.setOnClickListener(this)
        previousButton?.setOnClickListener(this)
        nextButton?.setOnClickListener(this)
        firstNextButton?.setOnClickListener(this)
        closeButton?.setOnClickListener(this)
        viewPager?.adapter = GuideAdapter()
    }

    /**
     * Call this before showing the dialog. For any part other than CAROTID or THYROID, the
     * previous guides are kept, but the page still resets to 0.
     */
    fun setPartGuides(partIdEnum: ProbePartIdEnum) {
        when (partIdEnum) {
            ProbePartIdEnum.CAROTID -> {
                // The list is cleared in place so the adapter, which holds no copy, sees the new
                // items.
                guides.clear()
                guides.add(
                    ItemBean(
                        R.drawable.pic_scan_supine, true, "患者仰卧",
                        "请按图示让患者仰卧在病床上，脖子偏向右侧，将颈部充分暴露。"
                    )
                )
                guides.add(
                    ItemBean(
                        R.drawable.carotid_scan_tutrial_step_2,
                        true, "完整扫查单个区域",
                        "按操作提示完整扫查颈动脉的单个区域。"
                    )
                )
                guides.add(
                    ItemBean(
                        R.drawable.carotid_scan_tutorial_step_3,
                        true, "按序扫查所有区域",
                        "按图示完整扫查颈动脉的 4 个区域后，在“图库”上传至平台审查。"
                    )
                )
            }
            ProbePartIdEnum.THYROID -> {
                guides.clear()
                guides.add(
                    ItemBean(
                        R.drawable.pic_scan_supine, true, "患者仰卧",
                        "请按图示让患者仰卧在病床上，脖子偏向右侧，将颈部充分暴露。"
                    )
                )
                guides.add(
                    ItemBean(
                        R.drawable.thyroid_scan_tutrial_step_2,
                        true, "完整扫查单个区域",
                        "按操作提示完整扫查甲状腺的单个区域。"
                    )
                )
                guides.add(
                    ItemBean(
                        R.drawable.thyroid_scan_tutorial_step_3,
                        true, "按序扫查所有区域",
                        "步骤三：“按图示完整扫查甲状腺的 5个区域后，在“图库”上传至平台审查。"
                    )
                )
            }
            else -> {}
        }
        // The whole data set is refreshed because the list was rebuilt, not edited item by item.
        viewPager?.adapter?.notifyDataSetChanged()
        currentPage = 0
        viewPager?.setCurrentItem(currentPage, false)
        // Page 0 shows only firstNext. The previous and next buttons appear once the user leaves
        // the first page.
        firstNextButton?.visibility = View.VISIBLE
        previousButton?.visibility = View.GONE
        nextButton?.visibility = View.GONE
        nextButton?.text = "下一步"
    }

    /**
     * With three guides the flow is: firstNext goes to page 1; next on page 1 changes the label
     * and goes to page 2; next on page 2 dismisses. previous steps back one page each time.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.firstNext -> {
                // A two-item list reaches its last page right after firstNext, so the final label
                // is set here instead of in the next branch.
                if (guides.size == 2) {
                    nextButton?.text = "我知道了"
                }
                firstNextButton?.visibility = View.GONE
                previousButton?.visibility = View.VISIBLE
                nextButton?.visibility = View.VISIBLE
                currentPage++
                viewPager?.setCurrentItem(currentPage, false)
            }
            R.id.preview -> {
                // Going back from page 1 lands on page 0, which restores the firstNext-only
                // layout. From page 2 or later, previous and next stay visible.
                if (currentPage <= 1) {
                    firstNextButton?.visibility = View.VISIBLE
                    previousButton?.visibility = View.GONE
                    nextButton?.visibility = View.GONE
                } else {
                    firstNextButton?.visibility = View.GONE
                    previousButton?.visibility = View.VISIBLE
                    nextButton?.visibility = View.VISIBLE
                }
                nextButton?.text = "下一步"
                // The label is reset first because stepping back always leaves the last page.
                currentPage--
                viewPager?.setCurrentItem(currentPage, false)
            }
            R.id.next -> {
                // On the last page, next closes the dialog and does not advance.
                if (currentPage == guides.size - 1) {
                    dismiss()
                    return
                }
                // Only the step onto the last page is handled here. With three items that is page
                // 1, so currentPage becomes 2.
                if (currentPage == guides.size - 2) {
                    nextButton?.text = "我知道了"
                    currentPage++
                    viewPager?.setCurrentItem(currentPage, false)
                }
            }
            R.id.close -> {
                dismiss()
            }
        }
    }

    /**
     * As an inner class, it reads the dialog's guides list directly, so its item count follows
     * that list.
     */
    inner class GuideAdapter : RecyclerView.Adapter<GuideViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuideViewHolder {
            return GuideViewHolder(LayoutInflater.from(parent.context).inflate(
                R.layout.wt_holder_scan_tutorial, parent, false
            ))
        }

        override fun onBindViewHolder(holder: GuideViewHolder, position: Int) {
            // position comes from the pager and indexes the same guides list.
            holder.bind(guides[position], position)
        }

        override fun getItemCount(): Int {
            return guides.size
        }
    }

    inner class GuideViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val guideView: TextView by lazy {
            itemView.findViewById<TextView>(R.id.tvGuide)
        }
        val descView: TextView by lazy {
            itemView.findViewById<TextView>(R.id.tvDesc)
        }
        val pageIndex: TextView by lazy {
            itemView.findViewById<TextView>(R.id.tvPageIndex)
        }
        val pageFooter: TextView by lazy {
            itemView.findViewById<TextView>(R.id.tvPageFooter)
        }
        val guideImage: ImageView by lazy {
            itemView.findViewById<ImageView>(R.id.ivGuide)
        }

        /**
         * Called for each page as it becomes visible. It loads the image and fills the page
         * counter and texts from the shared list.
         */
        fun bind(data: ItemBean, position: Int) {
            // The isGif flag chooses which Glide request is made. Both requests use the dialog's
            // single transformation.
            if (data.isGif) {
                GlideApp.with(guideImage)
                    .asGif()
                    .load(data.guideRes)
                    .apply(RequestOptions.bitmapTransform(transformation!!))
                    .into(guideImage)
            } else {
                GlideApp.with(guideImage)
                    .load(data.guideRes)
                    .apply(RequestOptions.bitmapTransform(transformation!!))
                    .into(guideImage)
            }
            // The page number is one-based. For example, position 1 of a three-item list shows "2"
            // here and "/3" in the footer.
            pageIndex.text = (position + 1).toString()
            pageFooter.text = "/${guides.size}"
            descView.text = data.guideDesc
            guideView.text = data.guideText
        }
    }

    /**
     * One guide page: an image resource, a flag saying whether to load it as a GIF, a title, and a
     * description.
     */
    data class ItemBean(
        val guideRes: Int,
        val isGif: Boolean,
        val guideText: String,
        val guideDesc: String,
    )
}
