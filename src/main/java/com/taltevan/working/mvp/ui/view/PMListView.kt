/*
 * Right part of the mall management screen: the name of the marked category with an edit action,
 * the entries to the category and batch screens, the sort bar (PMRightMenuView) and the
 * pull-to-refresh product list (PMListAdapter). Pulling or scrolling to the end asks the listener to reload or to load the next page; updateProducts puts a
 * page in, ends the pull and tells whether more pages exist. Row actions of the adapter go to the
 * adapter listener the screen sets.
 */
package com.taltevan.working.mvp.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.date.ClickThrottle
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.taltevan.common.entity.res.ListResBean
import com.taltevan.working.R
import com.taltevan.working.entity.ProductBean
import com.taltevan.working.mvp.ui.activity.ProductCategoriesActivity
import com.taltevan.working.mvp.ui.activity.ProductOperationActivity
import com.taltevan.working.mvp.ui.adapter.PMListAdapter
import org.jetbrains.anko.startActivity

class PMListView : LinearLayout {

    interface OnPMListViewListener {
        fun onRefresh()

        fun onLoadMore()

        fun onDeleteCategoryClick()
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

    private var listener: OnPMListViewListener? = null
    private val adapter = PMListAdapter()
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var rightMenu: PMRightMenuView
    private lateinit var emptyView: View

    private var mainCategoryType = 1
    private var categoryId: Int? = null

    private fun init() {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.wt_view_pm_list, this)
        refreshLayout = findViewById(R.id.wt_view_pm_list_refresh)
        rightMenu = findViewById(R.id.wt_view_pm_list_sort_menu)
        emptyView = findViewById(R.id.wt_view_pm_list_empty)
        val recycler = findViewById<RecyclerView>(R.id.wt_view_pm_list_recycler)
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = adapter
        refreshLayout.setOnRefreshListener { listener?.onRefresh() }
        refreshLayout.setOnLoadMoreListener { listener?.onLoadMore() }
        // The category screen and the batch screen in its two modes (batch actions, sorting).
        findViewById<TextView>(R.id.wt_view_pm_list_categories).setOnClickListener {
            if (!ClickThrottle.isFastClick()) context.startActivity<ProductCategoriesActivity>()
        }
        findViewById<TextView>(R.id.wt_view_pm_list_batch).setOnClickListener {
            if (!ClickThrottle.isFastClick()) ProductOperationActivity.launch(context, false)
        }
        findViewById<TextView>(R.id.wt_view_pm_list_sort).setOnClickListener {
            if (!ClickThrottle.isFastClick()) ProductOperationActivity.launch(context, true)
        }
        findViewById<TextView>(R.id.wt_view_pm_list_edit).setOnClickListener {
            if (ClickThrottle.isFastClick()) return@setOnClickListener
            listener?.onDeleteCategoryClick()
        }
    }

    fun setOnPMListViewListener(listener: OnPMListViewListener) {
        this.listener = listener
    }

    fun setOnPMRightMenuViewListener(listener: PMRightMenuView.OnPMRightMenuViewListener) {
        rightMenu.setOnPMRightMenuViewListener(listener)
    }

    fun setOnPMListAdapterListener(listener: PMListAdapter.OnProductActionListener) {
        adapter.setOnPMListAdapterListener(listener)
    }

    /**
     * The marked main category and category. In the warehouse (main category 2) a product is
     * given a category before it goes on the shelf.
     */
    fun showCategory(mainCategoryType: Int, categoryId: Int) {
        this.mainCategoryType = mainCategoryType
        this.categoryId = categoryId
        adapter.setCanShelve(mainCategoryType == 2)
        rightMenu.setSort(1, null)
    }

    /** A page of products: the first page replaces the list, later pages are appended. */
    fun updateProducts(isMore: Boolean, data: ListResBean<ProductBean>?, sortType: Int, orderType: Int?) {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        adapter.updateProducts(isMore, data)
        rightMenu.setSort(sortType, orderType)
        val loaded = adapter.itemCount
        val total = data?.total ?: 0
        val pageEmpty = data?.rows.isNullOrEmpty()
        refreshLayout.setNoMoreData(pageEmpty || loaded >= total)
        emptyView.visibility = if (adapter.isListEmpty()) View.VISIBLE else View.GONE
    }

    fun refreshProduct(product: ProductBean) {
        adapter.refreshProduct(product)
    }

    /** A product changed its shelf state, so it leaves the list of the current tab. */
    fun updateShelfState(product: ProductBean) {
        adapter.removeProduct(product)
        emptyView.visibility = if (adapter.isListEmpty()) View.VISIBLE else View.GONE
    }

    fun release() {
        listener = null
        adapter.clear()
    }
}
