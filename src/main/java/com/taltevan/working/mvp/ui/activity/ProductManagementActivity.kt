/*
 * Runs the mall management screen: the title bar, top menu, left category menu, sort menu and
 * product list report user actions here, and the activity forwards them to a ProductPresenter. The
 * presenter answers through the ProductView callbacks, which update those same views. The selected
 * main category, product category, sort type and order type are kept in fields and passed again on
 * every reload, so refresh, load-more and sort all repeat the last filter. initData reads the
 * pagetype extra, which sets share mode and how the default category is chosen. EventBus events
 * and dialog outcomes all lead back to refreshProductList.
 */
package com.taltevan.working.mvp.ui.activity

import app.analytics.AnalyticsConstants
import app.analytics.AnalyticsEvents
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.taltevan.common.AppConfig
import com.taltevan.common.CommonActivity
import com.taltevan.common.H5Navigator
import com.taltevan.common.dialog.NormalCentreDialog
import com.taltevan.common.entity.res.ListResBean
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.taltevan.working.entity.ProductBean
import com.taltevan.working.entity.ProductCategory
import com.taltevan.working.entity.ProductStatusCount
import com.taltevan.working.entity.ShareProductBean
import com.taltevan.working.event.ProductBatchEvent
import com.taltevan.working.event.ProductCategoryCRUDEvent
import com.taltevan.working.event.ProductEvent
import com.taltevan.working.mvp.presenter.ProductPresenter
import com.taltevan.working.mvp.ui.adapter.PMListAdapter
import com.taltevan.working.mvp.ui.dialog.ProductShareDialog
import com.taltevan.working.mvp.ui.view.PMLeftMenuView
import com.taltevan.working.mvp.ui.view.PMListView
import com.taltevan.working.mvp.ui.view.PMRightMenuView
import com.taltevan.working.mvp.ui.view.PMTopMenuView
import com.trello.rxlifecycle4.LifecycleTransformer
import mvp.contract.ProductManagementContract
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.date.ClickThrottle
import app.date.Logger

/**
 * 商品管理页面
 */
@Route(path = "/wt/mall_manager")
class ProductManagementActivity : CommonActivity<ProductPresenter>(), ProductManagementContract.ProductView {

    // 核心状态
    private var currentSortType = 1  // 当前排序类型
    /**
     * Set by the top menu and passed to every loadProducts call and to showCategory; stays 1 until
     * the top menu reports a choice.
     */
    private var currentMainCategoryType = 1  // 当前主分类类型
    /**
     * Set by the sort menu together with currentSortType (reset by a category pick) and passed
     * unchanged to refresh and load-more.
     */
    private var currentOrderType = 0  // 当前排序顺序
    /**
     * Null until the left menu reports a category; the sort, refresh and load-more callbacks skip
     * loading while no category has been selected.
     */
    private var currentProductCategory: ProductCategory? = null  // 当前产品分类

    // 分享模式
    private var pageType = -1
    /**
     * Filled only when pagetype is 1; a missing "pic" is stored as an empty string.
     */
    private var shareProductImgUrl = ""

    /**
     * Left empty; no extra setup runs here.
     */
    override fun onCustomSetup() {
    }

    override fun getLayoutId(): Int = R.layout.wt_activity_product_management

    /**
     * Each view is found again by id wherever it is used; the listeners set here are the only path
     * from user actions to the presenter.
     */
    override fun initView() {
        // 初始化标题栏
        findViewById<TitleTextBarView>(R.id.wt_act_product_management_title_bar)
            .setTitleText("商城管理")
            .setMenuTextAndColor("发送记录", R.color.colorAccent)
            .setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                // The "发送记录" menu opens the send list page through H5Navigator.
                override fun onMenuClick() {
                    H5Navigator.openSendList()
                }

                override fun onBackClick() {
                    finish()
                }
            })

        // 初始化顶部菜单
        findViewById<PMTopMenuView>(R.id.wt_act_product_management_top_menu)
            .setOnPMTopMenuViewListener(object : PMTopMenuView.OnPMTopMenuViewListener {
                // The menu type is stored before filtering so later reloads use the same main
                // category; shelveState may be null and is passed through as is.
                override fun onMenuSelected(menuType: Int, shelveState: Int?) {
                    currentMainCategoryType = menuType
                    presenter?.filterByMainCategory(menuType, shelveState)
                }
            })

        // 初始化左侧菜单
        findViewById<PMLeftMenuView>(R.id.wt_act_product_management_left_menu)
            .setOnPMLeftMenuViewListener(object : PMLeftMenuView.OnPMLeftMenuViewListener {
                // Reloads the first page (false means not load-more) with sort type 1 and a null
                // order; currentSortType and currentOrderType are reset to their defaults, so a
                // later refresh or load-more uses the same sort.
                override fun onCategorySelected(category: ProductCategory) {
                    currentProductCategory = category
                    currentSortType = 1
                    currentOrderType = 0
                    presenter?.loadProducts(false, currentMainCategoryType, category, 1, null)
                    // Keeps the list view's shown category in step with the main category and the
                    // newly selected category id.
                    findViewById<PMListView>(R.id.wt_act_product_management_list_view)
                        .showCategory(currentMainCategoryType, category.id)
                }
            })

        // 初始化右侧菜单
        findViewById<PMListView>(R.id.wt_act_product_management_list_view)
            .setOnPMRightMenuViewListener(object : PMRightMenuView.OnPMRightMenuViewListener {
                // The sort listener is set on the list view, which hosts the right menu; both sort
                // values are stored so refresh and load-more reuse them.
                override fun onSortSelected(sortType: Int, newOrderType: Int) {
                    currentSortType = sortType
                    currentOrderType = newOrderType
                    val category = currentProductCategory ?: return
                    presenter?.loadProducts(false, currentMainCategoryType, category, sortType, newOrderType)
                }
            })

        // 初始化列表
        findViewById<PMListView>(R.id.wt_act_product_management_list_view)
            .setOnPMListViewListener(object : PMListView.OnPMListViewListener {
                // Refresh loads the first page again (false) with the stored filter and sort.
                override fun onRefresh() {
                    val category = currentProductCategory ?: return
                    presenter?.loadProducts(false, currentMainCategoryType, category, currentSortType, currentOrderType)
                }

                // Same filter as refresh, with true so the presenter loads the next page.
                override fun onLoadMore() {
                    val category = currentProductCategory ?: return
                    presenter?.loadProducts(true, currentMainCategoryType, category, currentSortType, currentOrderType)
                }

                override fun onDeleteCategoryClick() {
                    // Like the load callbacks, deleting checks for a null category and does
                    // nothing when none is selected.
                    if (currentProductCategory != null) {
                        presenter?.deleteCategory(currentProductCategory!!)
                    }
                }
            })

        // 设置适配器监听
        findViewById<PMListView>(R.id.wt_act_product_management_list_view)
            .setOnPMListAdapterListener(object : PMListAdapter.OnProductActionListener {
                // Adapter row actions go straight to the presenter; shelve and delete results come
                // back through onUpdateShelveStatus and onProductDeleted.
                override fun onShelveToggled(isShelve: Boolean, product: ProductBean) {
                    presenter?.toggleShelve(isShelve, product)
                }

                override fun onCategoryPicked(category: ProductCategory, product: ProductBean) {
                    presenter?.changeProductCategory(category.id, product)
                }

                override fun onDeleteConfirmed(product: ProductBean) {
                    presenter?.deleteProduct(product)
                }
            })

        // 空状态创建按钮
        val createBtn = findViewById<View>(R.id.wt_all_manager_null_view)
            .findViewById<TextView>(R.id.wt_act_new_product_create_txt)
        // The create button lives inside the empty-state view, which is shown when there are no
        // categories or no status counts.
        createBtn.setOnClickListener { onCreateClick(it) }

        // Records one mall management page view each time initView runs.
        AnalyticsEvents.trackMallManagementPv()
    }

    override fun initData() {
        // pagetype defaults to -1; 1 starts share mode here, and 2 changes the default category
        // choice in showCategories.
        pageType = intent.getIntExtra("pagetype", -1)
        // Categories are always loaded; the answer arrives in showCategories.
        presenter?.loadCategories()

        if (pageType == 1) {
            // productId defaults to 0 when the extra is missing.
            val productId = intent.getIntExtra("productId", 0)
            shareProductImgUrl = intent.getStringExtra("pic").orEmpty()
            presenter?.loadShareProduct(AppConfig.currentChatUserId.orEmpty(), productId, "0")
        }
    }

    /**
     * Both custom views are released after super.onDestroy, so they are looked up again by id
     * during teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<PMTopMenuView>(R.id.wt_act_product_management_top_menu).release()
        findViewById<PMListView>(R.id.wt_act_product_management_list_view).release()
    }

    // =====================================
    // 事件监听
    // =====================================

    /**
     * 商品更新事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ProductEvent) {
        // All three event handlers do the same thing: they reload the list with no category id.
        refreshProductList()
    }

    /**
     * 分类编辑事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ProductCategoryCRUDEvent) {
        refreshProductList()
    }

    /**
     * 批量操作事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ProductBatchEvent) {
        refreshProductList()
    }

    // =====================================
    // 回调
    // =====================================

     override fun showCategories(success: Boolean, categories: List<ProductCategory>?, defaultCategoryId: Int?) {
        // On success, an empty or null list shows the empty view and a non-empty list hides it; on
        // failure the empty view is always shown.
        if (success) {
            if (categories.isNullOrEmpty()) {
                findViewById<View>(R.id.wt_all_manager_null_view).visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.wt_all_manager_null_view).visibility = View.GONE
            }

            // 处理默认选中分类
            if (pageType == 2) {
                findViewById<PMLeftMenuView>(R.id.wt_act_product_management_left_menu)
                    .setCategories(categories, -1)
            } else {
                findViewById<PMLeftMenuView>(R.id.wt_act_product_management_left_menu)
                    .setCategories(categories, defaultCategoryId)
            }
        } else {
            findViewById<View>(R.id.wt_all_manager_null_view).visibility = View.VISIBLE
        }
    }

     override fun onProductStatusCount(success: Boolean, countData: ProductStatusCount?, categoryId: Int?) {
        // Only a successful result with a count above 0 shows the top menu and updates its counts;
        // a count of 0, for example, calls updateEmptyState(0), which hides the top menu and shows
        // the empty view.
        if (success && (countData?.statisticList ?: 0) > 0) {
            updateEmptyState(1)
            findViewById<PMTopMenuView>(R.id.wt_act_product_management_top_menu)
                .updateStatusCount(countData, categoryId)
        } else {
            updateEmptyState(0)
        }
    }

     /**
      * A failed load leaves the list as it was; isMore, sortType and orderType are passed on so
      * the list view knows how to apply the page.
      */
     override fun showProductList(isMore: Boolean, success: Boolean, data: ListResBean<ProductBean>?, sortType: Int, orderType: Int?) {
        if (success) {
            findViewById<PMListView>(R.id.wt_act_product_management_list_view)
                .updateProducts(isMore, data, sortType, orderType)
        }
    }

     override fun onMoveProduct(success: Boolean, categoryId: Int, product: ProductBean) {
        if (!success) return

        // The row is refreshed first, so the list shows the category change before the dialog asks
        // about shelving.
        findViewById<PMListView>(R.id.wt_act_product_management_list_view).refreshProduct(product)

        val prompt = "商品分类已修改成功，您确定上架此商品么?"
        // Confirming shelves the product under the new categoryId; cancelling only reloads the
        // list with no category id.
        val dialog = NormalCentreDialog.create(null, prompt, object : NormalCentreDialog.Listener {
            override fun onDoneClick() {
                presenter?.shelveProduct(product, categoryId)
            }

            override fun onCancelClick() {
                refreshProductList()
            }
        })
        dialog.setDoneText("确定")
            .setCancelText("点错了").show(supportFragmentManager, "shelves")
    }

     /**
      * Reloads the list with the category id reported by the presenter, which may be null.
      */
     override fun onShelveProduct(success: Boolean, product: ProductBean, categoryId: Int?) {
        if (!success) return

        Toast.makeText(this, "商品已上架成功", Toast.LENGTH_SHORT).show()
        refreshProductList(categoryId)
    }

     /**
      * The toast text depends on product.isShelved as returned after the toggle; the top menu
      * counts and the row are then updated from that same flag.
      */
     override fun onUpdateShelveStatus(success: Boolean, product: ProductBean) {
        if (!success) return

        if (product.isShelved) {
            Toast.makeText(this, "上架成功", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, "下架成功", Toast.LENGTH_SHORT).show()
        }

        findViewById<PMTopMenuView>(R.id.wt_act_product_management_top_menu)
            .updateShelfStatus(product.isShelved)
        findViewById<PMListView>(R.id.wt_act_product_management_list_view).updateShelfState(product)
    }

     /**
      * The top menu is told about the removal so its counts can change, and the row is refreshed
      * in the list.
      */
     override fun onProductDeleted(success: Boolean, product: ProductBean) {
        if (!success) return

        Toast.makeText(this, "商品删除成功", Toast.LENGTH_SHORT).show()
        findViewById<PMTopMenuView>(R.id.wt_act_product_management_top_menu).onProductRemoved(product)
        findViewById<PMListView>(R.id.wt_act_product_management_list_view).refreshProduct(product)
    }

     override fun onDeleteCategory(success: Boolean, category: ProductCategory) {
        // The loading indicator is cleared before the success check, so it is also cleared when
        // deletion fails.
        showLoading(false)
        if (!success) return

        Toast.makeText(this, "分类删除成功", Toast.LENGTH_SHORT).show()
        findViewById<PMLeftMenuView>(R.id.wt_act_product_management_left_menu).removeCategory(category)
    }

     /**
      * A null product or an empty image stops the dialog; the success flag is not read.
      */
     override fun onShareProduct(success: Boolean, product: ShareProductBean?) {
        if (product == null) return

        // The share data is copied into a new ProductBean, with the image taken from the intent
        // and shelvedId converted to a string for shelveId.
        val productBean = ProductBean()
        productBean.pic = shareProductImgUrl
        productBean.name = product.productName
        productBean.productSpec = product.productSpec
        productBean.crossPrice = product.crossPrice
        productBean.price = product.price
        productBean.shelveId = product.shelvedId.toString()

        productBean.pic?.takeIf { it.isNotEmpty() }?.let {
            val shareDialog = ProductShareDialog(productBean, it, AnalyticsConstants.PageName.forward)
            shareDialog.show(supportFragmentManager, "share")
        }
    }

    // =====================================
    // 辅助方法
    // =====================================

    private fun onCreateClick(view: View) {
        // ClickThrottle returns early on rapid repeated taps, so the add screen is not opened
        // twice.
        if (ClickThrottle.getLastClickTime()) {
            return
        }
        AddProductActivity.start(this)
    }

    /**
     * With no argument, null is passed and the presenter decides which category to reload.
     */
    private fun refreshProductList(categoryId: Int? = null) {
        presenter?.loadProductList(categoryId)
        Logger.log("更新商品管理列表...")
    }

    /**
     * The top menu and the empty view are always given opposite visibility.
     */
    private fun updateEmptyState(count: Int) {
        if (count > 0) {
            findViewById<PMTopMenuView>(R.id.wt_act_product_management_top_menu).visibility = View.VISIBLE
            findViewById<View>(R.id.wt_all_manager_null_view).visibility = View.GONE
        } else {
            findViewById<PMTopMenuView>(R.id.wt_act_product_management_top_menu).visibility = View.GONE
            findViewById<View>(R.id.wt_all_manager_null_view).visibility = View.VISIBLE
        }
    }

    override fun createPresenter(): ProductPresenter {
        return ProductPresenter(this)
    }

    /**
     * Delegates to RxLifecycle's bindToLifecycle so the presenter can tie its Rx streams to this
     * activity's lifecycle.
     */
    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle<T>()
    }
}
