/*
 * Contract of the product categories screen (ProductCategoryPresenter): the clinic's categories,
 * saving their order and deleting one.
 */
package mvp.contract

import basemodule.BaseView2
import com.taltevan.working.entity.ProductCategory

class ProductCategoryContract {
    interface Presenter {
        fun fetchCategories()

        /** Saves the categories' order: their positions in the list. */
        fun saveSort(categories: List<ProductCategory>)

        fun deleteCategory(category: ProductCategory)
    }

    interface View : BaseView2 {
        fun onCategoriesLoaded(success: Boolean, list: List<ProductCategory>?)

        fun onSaveResult(success: Boolean)

        fun onDeleteResult(success: Boolean, category: ProductCategory)
    }
}
