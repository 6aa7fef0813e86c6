/*
 * Shows a screen of product categories that can be refreshed, reordered by dragging, edited, used
 * to add a product, and deleted. The presenter fetches and saves data and answers through the View
 * callbacks, which fill the shared categories list and notify the RecyclerView adapter.
 * CategoriesAdapter and CategoriesItemView read that same list by position. Drag moves reorder the
 * list in place, and the new order is sent for saving when the drag ends. EventBus events received
 * here start an automatic pull-to-refresh, which calls fetchCategories again.
 */
package com.taltevan.working.mvp.ui.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taltevan.common.CommonActivity
import com.taltevan.common.dialog.NormalCentreDialog
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.taltevan.working.entity.ProductCategory
import com.taltevan.working.event.ProductCategoryCRUDEvent
import com.taltevan.working.event.ProductEvent
import com.taltevan.working.mvp.presenter.ProductCategoryPresenter
import com.taltevan.working.mvp.ui.adapter.ItemTouchAdapter
import com.taltevan.working.utils.ProductItemTouchCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.trello.rxlifecycle4.LifecycleTransformer
import mvp.contract.ProductCategoryContract
import java.util.ArrayList
import java.util.Collections
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import app.date.ClickThrottle

@Suppress("DEPRECATION")
class ProductCategoriesActivity : CommonActivity<ProductCategoryPresenter>(),
    ProductCategoryContract.View {

    /**
     * The one list that everything else reads: the adapter's item count, each holder's bind and
     * click handlers, and the order sent to saveSort all index into it. It must therefore change
     * only together with an adapter notification.
     */
    private val categories = ArrayList<ProductCategory>()
    /**
     * Kept so that a long press on a row can start a drag on that row's holder. It is null until
     * initView runs.
     */
    private var itemTouchHelper: ItemTouchHelper? = null

    override fun createPresenter(): ProductCategoryPresenter {
        return ProductCategoryPresenter(this)
    }

    override fun <T : Any?> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle<T>()
    }

    override fun getLayoutId(): Int {
        return R.layout.wt_activity_product_categories
    }

    override fun onCustomSetup() {
    }

    override fun initView() {
        findViewById<TitleTextBarView>(R.id.wt_act_product_categories_title_bar)
            .setTitleText("商品分类")
            .setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    finish()
                }
            })

        findViewById<ImageView>(R.id.wt_act_product_categories_delete_btn).setOnClickListener {
            // ignore repeated taps
            if (ClickThrottle.isFastClick()) {
                return@setOnClickListener
            }
            findViewById<LinearLayout>(R.id.wt_act_product_categories_delete_layout).visibility =
                View.GONE
        }
        findViewById<LinearLayout>(R.id.wt_act_product_categories_new).setOnClickListener {
            if (ClickThrottle.isFastClick()) {
                return@setOnClickListener
            }
            startActivity<ProductNewCategoryActivity>()
        }
        // Refresh only, with no paging: each pull refetches the whole list, and onCategoriesLoaded
        // ends the refresh animation.
        findViewById<SmartRefreshLayout>(R.id.wt_act_product_categories_refresh).apply {
            setEnableLoadMore(false)
            setOnRefreshListener {
                presenter?.fetchCategories()
            }
        }

        // Hidden at the start so the empty view does not flash before the first load. After that,
        // updateEmptyView decides whether it shows.
        findViewById<LinearLayout>(R.id.wt_act_product_categories_null_view).visibility =
            View.GONE

        // Drag moves reach CategoriesAdapter.onItemMove, and the end of a drag reaches the
        // holder's onItemClear.
        val productItemTouchCallback = ProductItemTouchCallback(true)
        itemTouchHelper = ItemTouchHelper(productItemTouchCallback).apply {
            attachToRecyclerView(findViewById(R.id.wt_act_product_categories_recycler))
        }

        findViewById<RecyclerView>(R.id.wt_act_product_categories_recycler).apply {
            layoutManager = LinearLayoutManager(this@ProductCategoriesActivity)
            adapter = CategoriesAdapter()
        }
    }

    override fun initData() {
        presenter?.fetchCategories()
    }


    /**
     * Stops the refresh spinner before checking the result, so the spinner also ends on failure.
     * On failure the current list is left as it was.
     */
    override fun onCategoriesLoaded(success: Boolean, list: List<ProductCategory>?) {
        findViewById<SmartRefreshLayout>(R.id.wt_act_product_categories_refresh)
            .finishRefresh()
        if (!success) {
            return
        }
        // Replaces the list rather than appending to it. A null list on success leaves the list
        // empty, which then shows the empty view.
        categories.clear()
        if (list != null) {
            categories.addAll(list)
        }
        // A full notify is used because the whole list may have changed in size and order.
        findViewById<RecyclerView>(R.id.wt_act_product_categories_recycler).adapter?.notifyDataSetChanged()
        updateEmptyView()
    }

    override fun onSaveResult(success: Boolean) {
        showLoading(false)
        if (!success) {
            return
        }

        // Posts type 3 after the order is saved. This class's own subscriber ignores that type, so
        // saving does not make this screen reload itself.
        EventBus.getDefault().post(ProductCategoryCRUDEvent(3))
    }

    override fun onDeleteResult(success: Boolean, category: ProductCategory) {
        showLoading(false)
        if (!success) {
            return
        }
        toast("分类删除成功")
        // Counts the index during the scan so that the matching row can be removed with an item
        // animation instead of a full reload.
        var position: Int = 0
        val iterator = categories.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.id == category.id) {
                iterator.remove()
                findViewById<RecyclerView>(R.id.wt_act_product_categories_recycler).adapter?.notifyItemRemoved(
                    position
                )
                // Rebinding the rows from the removed index onward updates each holder's stored
                // position. Without it, tapping a later row would act on the wrong category.
                findViewById<RecyclerView>(R.id.wt_act_product_categories_recycler).adapter?.notifyItemRangeChanged(
                    position,
                    categories.size
                )
                updateEmptyView()
                EventBus.getDefault().post(ProductCategoryCRUDEvent(2))
                return
            }
            position++;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ProductEvent) {
        // Any product event reloads the list by starting the refresh animation, whose listener
        // calls fetchCategories.
        findViewById<SmartRefreshLayout>(R.id.wt_act_product_categories_refresh).autoRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ProductCategoryCRUDEvent) {
        // Types 2 and 3 are the ones this activity itself posts after a delete and after a sort
        // save, and it already holds those results. Only other types trigger a reload.
        if (event.type != 2 && event.type != 3) {
            findViewById<SmartRefreshLayout>(R.id.wt_act_product_categories_refresh).autoRefresh()
        }

    }

    /**
     * Called after every change to the list so that the empty view matches it, for example after
     * the last category is deleted.
     */
    private fun updateEmptyView() {
        if (categories.isEmpty()) {
            findViewById<LinearLayout>(R.id.wt_act_product_categories_null_view).visibility =
                View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.wt_act_product_categories_null_view).visibility =
                View.GONE
        }
    }

    // sends the current order of the categories to the presenter
    private fun saveCategoryOrder() {
        // Shows loading until onSaveResult hides it. The whole list is passed, so the order at the
        // moment the drag ends is what gets saved.
        showLoading(true)
        presenter?.saveSort(categories)
    }


    /**
     * Holds one row and records the index it was last bound to. The click handlers are set once in
     * init and read categories at the row's current index when tapped, which a drag may have moved.
     */
    inner class CategoriesItemView(view: View) :
        RecyclerView.ViewHolder(view), ProductItemTouchCallback.ItemTouchStateListener {

        private var position = 0

        private val cardView: CardView by lazy { view.findViewById<CardView>(R.id.holder_product_categories_item_view) }
        private val tvName: TextView by lazy { view.findViewById<TextView>(R.id.holder_product_categories_text) }
        private val tvCount: TextView by lazy { view.findViewById<TextView>(R.id.holder_product_categories_sum) }
        private val btnEdit: TextView by lazy { view.findViewById<TextView>(R.id.holder_product_categories_edit_btn) }
        private val btnCreated: TextView by lazy {
            view.findViewById<TextView>(
                R.id.holder_product_categories_created_btn
            )
        }
        private val btnDelete: TextView by lazy { view.findViewById<TextView>(R.id.holder_product_categories_delete_btn) }

        /**
         * A long press on the row starts a drag through the activity's ItemTouchHelper. Returning
         * true consumes the press, so no plain click follows it.
         */
        init {
            view.setOnLongClickListener {
                itemTouchHelper?.startDrag(this)
                return@setOnLongClickListener true
            }
            btnEdit.setOnClickListener {
                if (ClickThrottle.isFastClick()) {
                    return@setOnClickListener
                }
                val category = categories[adapterPosition]
                startActivity<ProductNewCategoryActivity>(
                    "categoryId" to category.id,
                    "categoryName" to category.name,
                    "describe" to category.description
                )
            }
            btnCreated.setOnClickListener {
                if (ClickThrottle.isFastClick()) {
                    return@setOnClickListener
                }
                val category = categories[adapterPosition]
                AddProductActivity.startWithCategory(
                    this@ProductCategoriesActivity, category.id, category.name
                )
            }
            btnDelete.setOnClickListener {
                if (ClickThrottle.isFastClick()) {
                    return@setOnClickListener
                }
                val category = categories[adapterPosition]
                // A category that has products is not deleted; a notice with a single button is
                // shown instead. Otherwise a confirm dialog starts the delete only when its done
                // button is pressed, and the loading view stays up until onDeleteResult hides it.
                if (category.productCount > 0) {

                    NormalCentreDialog.create(
                        null,
                        "该分类下关联商品，暂无法删除！", null
                    ).setDoneText("知道了", true)
                        .show(supportFragmentManager, "delete")
                } else {
                    NormalCentreDialog
                        .create(null, "确定要删除该分类吗？", object : NormalCentreDialog.Listener {
                            override fun onDoneClick() {
                                showLoading(true)
                                presenter?.deleteCategory(category)
                            }
                        })
                        .setCancelText("点错了")
                        .setDoneText("确定", false)
                        .show(supportFragmentManager, "delete")
                }
            }
        }

        @SuppressLint("SetTextI18n")
        fun bind(position: Int) {
            this.position = position
            val category = categories[position]
            tvName.text = category.name
            tvCount.text = "${category.productCount}个商品"
        }

        /**
         * Highlights the card while it is being dragged.
         */
        override fun onItemSelected(holder: RecyclerView.ViewHolder?) {
            cardView.setCardBackgroundColor(Color.parseColor("#e7f0ff"))
        }

        /**
         * Runs when the drag ends: the card colour goes back to white and the current order is
         * sent to the presenter for saving.
         */
        override fun onItemClear(viewHolder: RecyclerView.ViewHolder) {
            cardView.setCardBackgroundColor(Color.WHITE)
            saveCategoryOrder()
        }

    }

    /**
     * Draws its rows directly from the activity's categories list and keeps no copy of its own.
     */
    inner class CategoriesAdapter : ItemTouchAdapter<CategoriesItemView>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoriesItemView {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.wt_holder_product_categories_item, parent, false)
            return CategoriesItemView(view)
        }

        override fun getItemCount(): Int = categories.size

        override fun onBindViewHolder(holder: CategoriesItemView, position: Int) {
            holder.bind(position)
        }

        /**
         * Moves the item one step at a time with adjacent swaps so that the items in between shift
         * by one. For example, moving from 1 to 3 swaps (1,2) then (2,3), and moving from 3 to 1
         * swaps (3,2) then (2,1).
         */
        override fun onItemMove(fromPosition: Int, toPosition: Int) {
            if (fromPosition < toPosition) {
                (fromPosition until toPosition).forEach {
                    Collections.swap(categories, it, it + 1)
                }
            } else {
                (fromPosition downTo toPosition + 1).forEach {
                    Collections.swap(categories, it, it - 1)
                }
            }
            // Animates the move without rebinding any rows, because the list was already reordered
            // by the swaps above.
            notifyItemMoved(fromPosition, toPosition)
        }
    }
}
