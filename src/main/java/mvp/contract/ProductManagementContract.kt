/*
 * Contract of the mall management screen (ProductManagementActivity) and ProductPresenter. The
 * presenter reports through View2, which the screen (ProductView) implements.
 */
package mvp.contract

import basemodule.BaseView2
import com.taltevan.common.entity.res.ListResBean
import com.taltevan.working.entity.ProductBean
import com.taltevan.working.entity.ProductCategory
import com.taltevan.working.entity.ProductStatusCount
import com.taltevan.working.entity.ShareProductBean

class ProductManagementContract {
    interface Presenter {
        /** Loads the categories of a main category; categoryId is the one to select afterwards. */
        fun loadCategories(mainCategoryType: Int, categoryId: Int?)

        fun loadProductStatusCount(categoryId: Int?)

        fun loadProducts(isMore: Boolean, mainCategoryType: Int, productCategory: ProductCategory, sortType: Int, orderType: Int?)

        /** Deletes the product. */
        fun deleteProduct(productBean: ProductBean)

        fun shelveProduct(productBean: ProductBean, categoryId: Int?)

        fun changeProductCategory(categoryId: Int, productBean: ProductBean)

        /** Deletes the category. */
        fun deleteCategory(category: ProductCategory)

        fun toggleShelve(shelve: Boolean, product: ProductBean)

        fun loadShareProduct(clinicId: String, productId: Int, showPadding: String)

        /** Loads the categories of the current main category. */
        fun loadCategories()

        /** The top menu picked a main category (and shelf state). */
        fun filterByMainCategory(mainCategoryType: Int, shelveState: Int?)

        /** Reloads categories and list of the current filter, selecting categoryId if given. */
        fun loadProductList(categoryId: Int?)
    }

    /** What ProductPresenter reports. */
    interface View2 : BaseView2 {
        fun showCategories(success: Boolean, categories: List<ProductCategory>?, defaultCategoryId: Int?)

        fun showProductList(isMore: Boolean, success: Boolean, data: ListResBean<ProductBean>?, sortType: Int, orderType: Int?)

        fun onProductStatusCount(success: Boolean, countData: ProductStatusCount?, categoryId: Int?)

        fun showError(success: Boolean, categoryId: Int?) = onProductStatusCount(success, null, categoryId)

        fun onProductDeleted(success: Boolean, product: ProductBean)

        fun onShelveProduct(success: Boolean, product: ProductBean, categoryId: Int?)

        fun showProductError(success: Boolean, product: ProductBean) = onShelveProduct(success, product, null)

        fun onMoveProduct(success: Boolean, categoryId: Int, product: ProductBean)

        fun onDeleteCategory(success: Boolean, category: ProductCategory)

        fun onUpdateShelveStatus(success: Boolean, product: ProductBean)

        fun onShareProduct(success: Boolean, product: ShareProductBean?)
    }

    /** The mall management screen. */
    interface ProductView : View2
}
