/*
 * Contract of the new/edit product category screen (ProductNewCategoryPresenter): saving a
 * category adds it, or updates it when it has an id.
 */
package contract

import basemodule.BaseView2

class ProductCategoryContract {
    interface Presenter {
        /** categoryId -100: a new category. */
        fun saveCategory(categoryId: Int, name: String, describe: String?)
    }

    interface View : BaseView2 {
        fun onAddSuccess(data: Boolean)

        fun onUpdateSuccess(data: Boolean)
    }
}
