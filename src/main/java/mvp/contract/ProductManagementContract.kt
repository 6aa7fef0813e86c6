/*
 * Contract of the mall management screen (ProductManagementActivity) and ProductPresenter. The
 * presenter reports under its own names (View2); the screen (ProductView) takes each of them under
 * the name of its own callback of the same meaning. The screen's request names that differ from the
 * presenter's pass on to the presenter's request of the same meaning.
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
        fun writeOffProduct(productBean: ProductBean)

        fun shelveProduct(productBean: ProductBean, categoryId: Int?)

        fun moveProduct(categoryId: Int, productBean: ProductBean)

        fun deleteCategory(category: ProductCategory)

        fun updateShelveStatus(shelve: Boolean, product: ProductBean)

        fun shareProduct(clinicId: String, productId: Int, showPadding: String)

        /** Loads the categories of the current main category. */
        fun loadCategories()

        /** The top menu picked a main category (and shelf state). */
        fun filterByMainCategory(mainCategoryType: Int, shelveState: Int?)

        /** Reloads categories and list of the current filter, selecting categoryId if given. */
        fun loadProductList(categoryId: Int?)

        fun editCategory(category: ProductCategory) = deleteCategory(category)

        fun toggleShelve(shelve: Boolean, product: ProductBean) = updateShelveStatus(shelve, product)

        fun changeProductCategory(categoryId: Int, product: ProductBean) = moveProduct(categoryId, product)

        fun deleteProduct(product: ProductBean) = writeOffProduct(product)

        fun loadProductDetail(clinicId: String, productId: Int, showPadding: String) =
            shareProduct(clinicId, productId, showPadding)
    }

    /** What ProductPresenter reports. */
    interface View2 : BaseView2 {
        fun showCategories(success: Boolean, categories: List<ProductCategory>?, defaultCategoryId: Int?)

        fun showProductList(isMore: Boolean, success: Boolean, data: ListResBean<ProductBean>?, sortType: Int, orderType: Int?)

        fun onProductStatusCount(success: Boolean, countData: ProductStatusCount?, categoryId: Int?)

        fun showError(success: Boolean, categoryId: Int?) = onProductStatusCount(success, null, categoryId)

        fun onWriteOffProduct(success: Boolean, product: ProductBean)

        fun onShelveProduct(success: Boolean, product: ProductBean, categoryId: Int?)

        fun showProductError(success: Boolean, product: ProductBean) = onShelveProduct(success, product, null)

        fun onMoveProduct(success: Boolean, categoryId: Int, product: ProductBean)

        fun onDeleteCategory(success: Boolean, category: ProductCategory)

        fun onUpdateShelveStatus(success: Boolean, product: ProductBean)

        fun onShareProduct(success: Boolean, product: ShareProductBean?)
    }

    /** The mall management screen. */
    interface ProductView : View2 {
        fun showStatusCount(success: Boolean, countData: ProductStatusCount?, categoryId: Int?)

        /** A product's category was changed: ask whether to shelve it under categoryId. */
        fun showShelveConfirmDialog(success: Boolean, categoryId: Int, product: ProductBean)

        fun onProductShelved(success: Boolean, product: ProductBean, categoryId: Int?)

        fun onProductShelfToggled(success: Boolean, product: ProductBean)

        fun onProductDeleted(success: Boolean, product: ProductBean)

        fun onCategoryDeleted(success: Boolean, category: ProductCategory)

        fun showShareDialog(success: Boolean, product: ShareProductBean?)

        override fun onProductStatusCount(success: Boolean, countData: ProductStatusCount?, categoryId: Int?) =
            showStatusCount(success, countData, categoryId)

        override fun onWriteOffProduct(success: Boolean, product: ProductBean) = onProductDeleted(success, product)

        override fun onShelveProduct(success: Boolean, product: ProductBean, categoryId: Int?) =
            onProductShelved(success, product, categoryId)

        override fun onMoveProduct(success: Boolean, categoryId: Int, product: ProductBean) =
            showShelveConfirmDialog(success, categoryId, product)

        override fun onDeleteCategory(success: Boolean, category: ProductCategory) = onCategoryDeleted(success, category)

        override fun onUpdateShelveStatus(success: Boolean, product: ProductBean) = onProductShelfToggled(success, product)

        override fun onShareProduct(success: Boolean, product: ShareProductBean?) = showShareDialog(success, product)
    }
}
