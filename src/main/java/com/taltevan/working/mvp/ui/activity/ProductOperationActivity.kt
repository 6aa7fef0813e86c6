/*
 * Runs a batch screen for products: a left menu of categories, a product list, and a bottom bar
 * that offers either batch actions or sorting, chosen by the "isSort" extra. initData asks the
 * presenter for categories and onCategoriesLoaded fills the menu. Picking a menu item stores the
 * category and its subCategoryType, then loads products, which onProductsLoaded hands to the list.
 * The bottom buttons read the list's selection, confirm through dialogs and call the presenter.
 * Results return through the contract callbacks, which show a toast, clear and refresh the list,
 * and post ProductBatchEvent with 0 after a category change, 1 after shelving or unshelving and 2
 * after sorting.
 */
package com.taltevan.working.mvp.ui.activity

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.date.ClickThrottle
import com.taltevan.common.CommonActivity
import com.taltevan.common.dialog.NormalCentreDialog
import com.taltevan.common.entity.res.ListResBean
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.taltevan.working.entity.ProductBean
import com.taltevan.working.entity.ProductCategory
import com.taltevan.working.event.ProductBatchEvent
import contract.ProductListContract
import com.taltevan.working.mvp.presenter.ProductListPresenter
import com.taltevan.working.mvp.ui.dialog.ProductCategoryDialog
import com.taltevan.working.mvp.ui.view.PBOListView
import com.taltevan.working.mvp.ui.view.PMLeftMenuView
import com.trello.rxlifecycle4.LifecycleTransformer
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals

class ProductOperationActivity : CommonActivity<ProductListPresenter>(),
    ProductListContract.View, PBOListView.PBOListListener {

    /**
     * Starts the activity with the "isSort" boolean extra. initData reads it with a default of
     * false, so true shows the sort bar and false shows the batch bar.
     */
    companion object ProductOperationStarter {
        fun launch(context: Context, isSort: Boolean) {
            AnkoInternals.internalStartActivity(
                context,
                ProductOperationActivity::class.java,
                arrayOf("isSort" to isSort)
            )
        }
    }

    /**
     * Holds the category last picked in the left menu and is also passed to ProductCategoryDialog.
     * It stays null until the first pick, and onRefresh and onLoadMore do nothing while it is
     * null.
     */
    private var productCategory: ProductCategory? = null
    /**
     * Copied from the picked category on every menu selection. A value of 2 sends "put" through
     * the category dialog first and makes a successful shelve reload the categories.
     */
    private var subCategoryType: Int? = null

    /**
     * Any click for which ClickThrottle.getLastClickTime() returns true is ignored. The selection
     * is read once at click time, so the dialog callback uses that captured list even if the
     * selection changes later.
     */
    private fun onModifyClick(activity: ProductOperationActivity, view: View) {
        if (ClickThrottle.getLastClickTime()) return
        val list = activity.findViewById<PBOListView>(R.id.wt_act_pbo_list_view)
            .getSelectedProductList()
        if (list.isEmpty()) {
            Toast.makeText(activity, "请选择分类商品", Toast.LENGTH_SHORT).show()
            return
        }
        val dialog = ProductCategoryDialog(
            this.productCategory,
            object : ProductCategoryDialog.ProductCategoryListener {
                override fun onCategorySelected(category: ProductCategory) {
                    // The result of this call comes back through onSetCategoryResult with
                    // afterShelve left at its default.
                    activity.presenter?.setCategoryProducts(category, list)
                }
            }
        )
        dialog.show(activity.supportFragmentManager,"category")
    }

    private fun onPutClick(activity: ProductOperationActivity, view: View) {
        if (ClickThrottle.getLastClickTime()) return
        val list = activity.findViewById<PBOListView>(R.id.wt_act_pbo_list_view)
            .getSelectedProductList()
        if (list.isEmpty()) {
            Toast.makeText(activity, "请选择上架商品", Toast.LENGTH_SHORT).show()
            return
        }
        // For example, subCategoryType null or 1 asks for confirmation and shelves directly. A
        // value of 2 opens the category chooser and passes true as the third argument, so
        // onSetCategoryResult asks about shelving afterwards.
        if (activity.subCategoryType != 2) {
            val getDialog = NormalCentreDialog.create(
                null, "您确定上架已选中商品么?",
                object : NormalCentreDialog.Listener {
                    override fun onDoneClick() {
                        activity.presenter?.shelveProducts(list)
                    }
                }).setDoneText("确定")
                .setCancelText("点错了")
            getDialog.show(activity.supportFragmentManager, "shelves")
        } else {
            // Sub-category type 2: pick a category first, shelving is asked for afterwards
            val dialog = ProductCategoryDialog(
                this.productCategory,
                object : ProductCategoryDialog.ProductCategoryListener {
                    override fun onCategorySelected(category: ProductCategory) {
                        activity.presenter?.setCategoryProducts(category, list, true)
                    }
                }
            )
            dialog.show(activity.supportFragmentManager,"category")
        }
    }

    /**
     * Mirrors the direct branch of onPutClick, but calls unshelveProducts. A cancelled
     * confirmation sends nothing.
     */
    private fun onPullClick(activity: ProductOperationActivity, view: View) {
        if (ClickThrottle.getLastClickTime()) return
        val list = activity.findViewById<PBOListView>(R.id.wt_act_pbo_list_view)
            .getSelectedProductList()
        if (list.isEmpty()) {
            Toast.makeText(activity, "请选择下架商品", Toast.LENGTH_SHORT).show()
            return
        }
        val getDialog = NormalCentreDialog.create(
            null, "您确定下架已选中商品么?",
            object : NormalCentreDialog.Listener {
                override fun onDoneClick() {
                    activity.presenter?.unshelveProducts (list)
                }
            }).setDoneText("确定")
            .setCancelText("点错了")
        getDialog.show(activity.supportFragmentManager, "shelves")
    }

    /**
     * Sends every listed product, not only the selected ones, with no confirmation and no empty
     * check. The loading indicator stays up until onSortSaved, the method here that turns it off.
     */
    private fun onSortClick(activity: ProductOperationActivity, view: View) {
        if(ClickThrottle.getLastClickTime())return
        val list = activity.findViewById<PBOListView>(R.id.wt_act_pbo_list_view)
            .getAllProductList()
        activity.showLoading(true)
        activity.presenter?.saveProductSort(list)
    }

    override fun createPresenter(): ProductListPresenter {
        return ProductListPresenter(this)
    }

    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle()
    }

    override fun onProductsLoaded(success: Boolean, isMore: Boolean, bean: ListResBean<ProductBean>?) {
        // Passes success, isMore and a possibly null bean straight through. The list view decides
        // whether to append or replace the data.
        findViewById<PBOListView>(R.id.wt_act_pbo_list_view).setProductData(success, isMore, bean)
    }

    /**
     * Does nothing on failure. On success it shows a toast and posts event 0. When afterShelve is
     * true, a second confirmation follows: cancel clears and refreshes the list, and done shelves
     * the same productList. Otherwise the list is cleared and refreshed and the categories are
     * reloaded so the menu reflects the change.
     */
    override fun onSetCategoryResult(success: Boolean, category: ProductCategory, productList: List<ProductBean>, afterShelve: Boolean) {
        if (!success) return
        Toast.makeText(this, "商品分类修改成功", Toast.LENGTH_SHORT).show()
        EventBus.getDefault().post(ProductBatchEvent(0))
        if (afterShelve) {
            val getDialog = NormalCentreDialog.create(
                null, "您确定上架已选中商品么?",
                object : NormalCentreDialog.Listener {
                    override fun onCancelClick() {
                        findViewById<PBOListView>(R.id.wt_act_pbo_list_view).clearSelected()
                        findViewById<PBOListView>(R.id.wt_act_pbo_list_view).refresh()
                    }

                    override fun onDoneClick() {
                        presenter?.shelveProducts(productList)
                    }
                }).setDoneText("确定")
                .setCancelText("点错了")
            getDialog.show(supportFragmentManager, "shelves")
        } else {
            findViewById<PBOListView>(R.id.wt_act_pbo_list_view).clearSelected()
            findViewById<PBOListView>(R.id.wt_act_pbo_list_view).refresh()
            presenter?.loadCategories()
        }
    }

    /**
     * On success it clears the selection, reloads the list and posts event 1, the same event the
     * unshelve path posts.
     */
    override fun onShelveResult(success: Boolean, productList: List<ProductBean>) {
        if (!success) return
        Toast.makeText(this, "上架成功", Toast.LENGTH_SHORT).show()
        findViewById<PBOListView>(R.id.wt_act_pbo_list_view).clearSelected()
        findViewById<PBOListView>(R.id.wt_act_pbo_list_view).refresh()
        // Only type 2 reloads the menu, because its shelving flow also reassigned the products'
        // category.
        if (subCategoryType == 2) {
            presenter?.loadCategories()
        }
        EventBus.getDefault().post(ProductBatchEvent(1))
    }

    override fun onCategoriesLoaded(success: Boolean, list: List<ProductCategory>?) {
        // On failure the menu keeps its current items. The list may be null and is passed through
        // unchanged.
        if (!success) return
        findViewById<PMLeftMenuView>(R.id.wt_act_pbo_left_menu).setMenuList(list)

    }

    override fun onSortSaved(success: Boolean) {
        // Hidden before the success check so a failed sort does not leave the indicator showing.
        showLoading(false)
        if (!success) return
        Toast.makeText(this, "排序成功", Toast.LENGTH_SHORT).show()
        EventBus.getDefault().post(ProductBatchEvent(2))
    }


    override fun getLayoutId(): Int {
        return R.layout.wt_activity_product_batch_operation
    }

    override fun initView() {
        // Captured so the click lambdas below pass this instance to the private handlers.
        val activity = this
        findViewById<TitleTextBarView>(R.id.wt_act_pbo_title_bar)
            .setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    finish()
                }
            })
        findViewById<PMLeftMenuView>(R.id.wt_act_pbo_left_menu)
            .setOnPMLeftMenuViewListener(object : PMLeftMenuView.OnPMLeftMenuViewListener{
                override fun onCategorySelected(item: ProductCategory) {
                    // The selection is cleared before the state is updated, so products picked
                    // under the previous category never carry into actions on the new one.
                    findViewById<PBOListView>(R.id.wt_act_pbo_list_view).clearSelected()
                    productCategory = item
                    subCategoryType = productCategory?.subCategoryType
                    // false requests a fresh first load. onLoadMore passes true to page further in
                    // the same category.
                    presenter?.loadProducts(false,item)
                }

            })
        findViewById<LinearLayout>(R.id.wt_act_pbo_bottom_modify)
            .setOnClickListener { onModifyClick(activity, it) }
        findViewById<TextView>(R.id.wt_act_pbo_bottom_put)
            .setOnClickListener { onPutClick(activity, it) }
        findViewById<TextView>(R.id.wt_act_pbo_bottom_pull)
            .setOnClickListener { onPullClick(activity, it) }
        findViewById<TextView>(R.id.wt_act_product_operation_bottom_sort_btn)
            .setOnClickListener { onSortClick(activity, it) }
    }

    override fun initData() {
        val isSort = intent.getBooleanExtra("isSort", false)
        // Exactly one of the two bottom bars is visible. Both branches set both visibilities, so
        // the XML defaults never matter.
        if (isSort) {
            findViewById<TitleTextBarView>(R.id.wt_act_pbo_title_bar).setTitleText("管理排序")
            findViewById<LinearLayout>(R.id.wt_act_product_operation_bottom_batch).visibility = View.GONE
            findViewById<LinearLayout>(R.id.wt_act_product_operation_bottom_sort).visibility = View.VISIBLE
        } else {
            findViewById<TitleTextBarView>(R.id.wt_act_pbo_title_bar).setTitleText("批量操作")
            findViewById<LinearLayout>(R.id.wt_act_product_operation_bottom_batch).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.wt_act_product_operation_bottom_sort).visibility = View.GONE
        }
        // Registers this activity as the PBOListListener, which routes the list's onLoadMore and
        // onRefresh back here.
        findViewById<PBOListView>(R.id.wt_act_pbo_list_view).setup(isSort,this)
        // Only the categories load at start. No products appear until a menu item is picked.
        presenter?.loadCategories()
    }

    override fun onLoadMore() {
        if(productCategory==null)return
        // The non-null assertion relies on the null check above.
        presenter?.loadProducts(true,productCategory!!)
    }

    /**
     * Handles the unshelve outcome: on success it shows a toast, clears and refreshes the list,
     * and posts event 1.
     */
    override fun onUnshelveResult(success: Boolean, productList: List<ProductBean>) {
        if (!success) return
        Toast.makeText(this, "下架成功", Toast.LENGTH_SHORT).show()
        findViewById<PBOListView>(R.id.wt_act_pbo_list_view).clearSelected()
        findViewById<PBOListView>(R.id.wt_act_pbo_list_view).refresh()
        EventBus.getDefault().post(ProductBatchEvent(1))
    }

    override fun onCustomSetup() {
    }

    override fun showMessage(str: String) {
        Toast.makeText(this,str,Toast.LENGTH_SHORT).show()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy, so the list view is released last.
        findViewById<PBOListView>(R.id.wt_act_pbo_list_view).release()
    }
    override fun onRefresh() {
        // Reloads the first page for the current category, and does nothing before any category
        // has been picked.
        if (productCategory == null) return
        presenter?.loadProducts(false,productCategory!!)
    }

}
