/*
 * The product batch screen's side of ProductListPresenter's contract: it takes the presenter's
 * results under its own names (toast, unshelve, sort and category-change results).
 */
package contract

import com.taltevan.working.entity.ProductBean
import com.taltevan.working.entity.ProductCategory
import mvp.contract.ProductListCallbacks

class ProductListContract {
    interface View : ProductListCallbacks.ProductListListener {
        fun showToast(str: String)

        fun onItemsLoadedToast(success: Boolean, productList: List<ProductBean>)

        fun onSortResult(success: Boolean)

        fun onCategoryProductsSet(success: Boolean, category: ProductCategory, productList: List<ProductBean>, afterShelve: Boolean)

        override fun showMessage(msg: String) = showToast(msg)

        override fun onUnshelveResult(success: Boolean, productList: List<ProductBean>) =
            onItemsLoadedToast(success, productList)

        override fun onRemoveResult(success: Boolean) = onSortResult(success)

        override fun onSetCategoryResult(success: Boolean, category: ProductCategory, productList: List<ProductBean>, afterShelve: Boolean) =
            onCategoryProductsSet(success, category, productList, afterShelve)
    }
}
