/*
 * Product list of the batch operation screen. In batch mode each row has a check mark and the
 * screen reads the ticked products with getSelectedProductList; in sort mode rows are reordered by
 * dragging their handle and the screen reads the whole order with getAllProductList. Pulling down
 * or scrolling to the end asks the PBOListListener to reload or to load the next page, and
 * setProductData puts the page in.
 */
package com.taltevan.working.mvp.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.taltevan.base.glide.loadCenterCropWithPlaceholder
import com.taltevan.common.entity.res.ListResBean
import com.taltevan.working.R
import com.taltevan.working.entity.ProductBean
import com.taltevan.working.mvp.ui.adapter.ItemTouchAdapter
import com.taltevan.working.utils.ProductItemTouchCallback
import java.util.Collections

/**
 * Rows live in products and ticks in selectedIds, which the inner adapter reads directly, so every
 * change to either field is followed by a notify call before the screen shows it.
 */
class PBOListView : FrameLayout {

    /**
     * Both events come from the refresh layout; the answer is expected through setProductData,
     * which ends the pull or load-more spinner.
     */
    interface PBOListListener {
        fun onLoadMore()

        fun onRefresh()
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    /**
     * The adapter's only data source: setProductData replaces or extends it, and onItemMove
     * reorders it in place, so getAllProductList returns the order left by dragging.
     */
    private val products = ArrayList<ProductBean>()
    /**
     * Ticks are kept by product id, not by position, so a tick follows its product when rows are
     * dragged or pages are added; a product with a null id can never be ticked.
     */
    private val selectedIds = HashSet<Int>()
    private var isSort = false
    private var listener: PBOListListener? = null
    /**
     * Non-null only in sort mode; setup replaces it and release detaches it.
     */
    private var touchHelper: ItemTouchHelper? = null
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recycler: RecyclerView
    private lateinit var emptyView: View

    /**
     * Kotlin runs the property initializers before each constructor body, so products and
     * selectedIds already exist when the adapter is created here.
     */
    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.wt_view_pbo_list, this)
        refreshLayout = findViewById(R.id.wt_view_pbo_list_refresh)
        recycler = findViewById(R.id.wt_view_pbo_list_recycler)
        emptyView = findViewById(R.id.wt_view_pbo_list_empty)
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = ProductAdapter()
        refreshLayout.setOnRefreshListener { listener?.onRefresh() }
        refreshLayout.setOnLoadMoreListener { listener?.onLoadMore() }
    }

    /** Chooses sort mode (drag handles) or batch mode (check marks) and the listener. */
    fun setup(isSort: Boolean, listener: PBOListListener) {
        this.isSort = isSort
        this.listener = listener
        // The old helper is detached before a new one is made, so a second setup call leaves at
        // most one helper on the recycler, and switching to batch mode removes dragging.
        touchHelper?.attachToRecyclerView(null)
        touchHelper = null
        if (isSort) {
            touchHelper = ItemTouchHelper(ProductItemTouchCallback(true)).apply { attachToRecyclerView(recycler) }
        }
        // bind reads isSort to show either the check mark or the drag handle, so every row is
        // rebound after the mode changes.
        recycler.adapter?.notifyDataSetChanged()
    }

    /** A page of products: the first page replaces the list, later pages are appended. */
    fun setProductData(success: Boolean, isMore: Boolean, bean: ListResBean<ProductBean>?) {
        // Both spinners are ended before the success check, so a failed request still stops the
        // pull indicator; on failure the list and the no-more state are left as they were.
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        if (!success) return
        if (!isMore) products.clear()
        bean?.rows?.let { products.addAll(it) }
        // Ticks on products that are no longer listed are dropped: with ticks {3, 7}, a reload
        // whose first page holds ids 3 and 5 leaves {3}.
        selectedIds.retainAll(products.mapNotNull { it.id }.toSet())
        recycler.adapter?.notifyDataSetChanged()
        // Example: with a total of 45 and pages of 20, the third page brings products.size to 45 ≥
        // 45, so load-more stops; an empty or null page also stops it.
        refreshLayout.setNoMoreData(bean?.rows.isNullOrEmpty() || products.size >= (bean?.total ?: 0))
        emptyView.visibility = if (products.isEmpty()) View.VISIBLE else View.GONE
    }

    /** The ticked products, in list order. */
    fun getSelectedProductList(): List<ProductBean> = products.filter { it.id != null && selectedIds.contains(it.id) }

    /** Every listed product, in the order shown. */
    fun getAllProductList(): List<ProductBean> = ArrayList(products)

    /**
     * Rebinds every row so that all check marks show unticked.
     */
    fun clearSelected() {
        selectedIds.clear()
        recycler.adapter?.notifyDataSetChanged()
    }

    /** Pulls the list down, which reloads the first page through the listener. */
    fun refresh() {
        refreshLayout.autoRefresh()
    }

    /**
     * Only the listener and the drag helper are dropped; products and ticks stay, and later pulls
     * no longer reach any listener.
     */
    fun release() {
        listener = null
        touchHelper?.attachToRecyclerView(null)
        touchHelper = null
    }

    private inner class ProductAdapter : ItemTouchAdapter<ProductAdapter.Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.wt_holder_pbo_item, parent, false)
            return Holder(view)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.bind(products[position])
        }

        override fun getItemCount(): Int = products.size

        /**
         * Swaps neighbours one step at a time, so the items in between shift by one: moving from 1
         * to 3 on [A,B,C,D] gives [A,C,B,D], then [A,C,D,B].
         */
        override fun onItemMove(fromPosition: Int, toPosition: Int) {
            if (fromPosition < 0 || toPosition < 0 || fromPosition >= products.size || toPosition >= products.size) return
            if (fromPosition < toPosition) {
                for (i in fromPosition until toPosition) Collections.swap(products, i, i + 1)
            } else {
                for (i in fromPosition downTo toPosition + 1) Collections.swap(products, i, i - 1)
            }
            // Only moves the row on screen; the rows' contents are already correct, so they are
            // not rebound.
            notifyItemMoved(fromPosition, toPosition)
        }

        @SuppressLint("ClickableViewAccessibility")
        inner class Holder(view: View) : RecyclerView.ViewHolder(view), ProductItemTouchCallback.ItemTouchStateListener {
            private val ivCheck: ImageView = view.findViewById(R.id.wt_holder_pbo_check)
            private val ivCover: ImageView = view.findViewById(R.id.wt_holder_pbo_cover)
            private val tvName: TextView = view.findViewById(R.id.wt_holder_pbo_name)
            private val tvPrice: TextView = view.findViewById(R.id.wt_holder_pbo_price)
            private val ivDrag: ImageView = view.findViewById(R.id.wt_holder_pbo_drag)

            init {
                // A tap toggles the tick only in batch mode; adapterPosition is negative while a
                // layout is pending, so that case is ignored.
                view.setOnClickListener {
                    if (isSort) return@setOnClickListener
                    val position = adapterPosition
                    if (position < 0 || position >= products.size) return@setOnClickListener
                    val id = products[position].id ?: return@setOnClickListener
                    // remove returns false when the id was not ticked, and then the id is added.
                    if (!selectedIds.remove(id)) selectedIds.add(id)
                    notifyItemChanged(position)
                }
                // The drag starts on touch-down of the handle, not after a long press; returning
                // false leaves the event unconsumed.
                ivDrag.setOnTouchListener { _, event ->
                    if (isSort && event.actionMasked == MotionEvent.ACTION_DOWN) {
                        touchHelper?.startDrag(this)
                    }
                    false
                }
            }

            /**
             * Mode and tick are read at bind time, so they change on screen only after a notify
             * call.
             */
            fun bind(product: ProductBean) {
                ivCheck.visibility = if (isSort) View.GONE else View.VISIBLE
                ivDrag.visibility = if (isSort) View.VISIBLE else View.GONE
                val checked = product.id != null && selectedIds.contains(product.id)
                ivCheck.setImageResource(if (checked) R.mipmap.wt_select_ic_1 else R.mipmap.wt_select_ic_0)
                ivCover.loadCenterCropWithPlaceholder(product.firstCoverPic, R.drawable.wt_shape_img_placeholder)
                // Null parts are skipped: name "Tea" with a null spec shows "Tea".
                tvName.text = listOfNotNull(product.name, product.productSpec).joinToString(" ")
                tvPrice.text = if (product.price == null) "" else "¥${product.price}"
            }

            /**
             * The highlight set while a row is dragged is reset to white by onItemClear.
             */
            override fun onItemSelected(holder: RecyclerView.ViewHolder?) {
                itemView.setBackgroundColor(Color.parseColor("#E7F0FF"))
            }

            override fun onItemClear(viewHolder: RecyclerView.ViewHolder) {
                itemView.setBackgroundColor(Color.WHITE)
            }
        }
    }
}
