/*
 * Contract of ProductListPresenter, the batch operations on products: categories, product pages,
 * shelving and unshelving, sorting and moving products to a category.
 */
package mvp.contract

import basemodule.BaseView2
import com.taltevan.common.entity.res.ListResBean
import com.taltevan.working.entity.ProductBean
import com.taltevan.working.entity.ProductCategory

class ProductListCallbacks {
    interface ProductListActionListener {
        fun shelveProducts(productList: List<ProductBean>)

        fun unshelveProducts(productList: List<ProductBean>)

        fun loadCategories()

        fun loadProducts(isMore: Boolean, category: ProductCategory)

        /** Saves the products' order: their positions in the list. */
        fun saveProductSort(productList: List<ProductBean>)

        /** Moves the products to the category; afterShelve is handed back with the result. */
        fun setCategoryProducts(category: ProductCategory, productList: List<ProductBean>, afterShelve: Boolean = false)
    }

    interface ProductListListener : BaseView2 {
        fun showMessage(msg: String)

        fun onShelveResult(success: Boolean, productList: List<ProductBean>)

        fun onUnshelveResult(success: Boolean, productList: List<ProductBean>)

        fun onCategoriesLoaded(success: Boolean, list: List<ProductCategory>?)

        fun onProductsLoaded(success: Boolean, isMore: Boolean, bean: ListResBean<ProductBean>?)

        /** The order was saved. */
        fun onSortSaved(success: Boolean)

        fun onSetCategoryResult(success: Boolean, category: ProductCategory, productList: List<ProductBean>, afterShelve: Boolean)
    }
}
