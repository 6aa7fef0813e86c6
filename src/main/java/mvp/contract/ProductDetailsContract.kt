/*
 * Contract of the product details screen (ProductDetailsActivity) and ProductDetailsPresenter: one
 * product of the clinic's shop, reached by its own id or, for a platform (toC) product, through the
 * id of the clinic's product made from it.
 */
package mvp.contract

import basemodule.BaseView2
import com.taltevan.working.entity.ProductBean

class ProductDetailsContract {
    interface Presenter {
        /** Loads the product with this id. */
        fun loadProduct(productId: Int)

        /** Finds the clinic's product made from the platform product tocProductId, then loads it. */
        fun loadTocProduct(tocProductId: Int)
    }

    interface View : BaseView2 {
        /** The product, or false with null when it could not be loaded. */
        fun showProduct(success: Boolean, product: ProductBean?)
    }
}
