/*
 * Contract of the add/edit product screen (AddProductPresenter): the product to edit, uploading its
 * pictures (cover and detail pictures, told apart by a request code) and saving it.
 */
package contract

import basemodule.BaseView2
import com.taltevan.working.entity.ProductBean

class AddProductContract {
    interface Presenter {
        fun getProductDetail(productId: Int)

        /** paths: local files or addresses already uploaded; imgCode is handed back with the result. */
        fun uploadImages(paths: List<String>, imgCode: Int)

        fun addProduct(product: ProductBean)

        fun updateProduct(product: ProductBean)
    }

    interface ProductView : BaseView2 {
        fun showProduct(success: Boolean, product: ProductBean?)

        /** list: the pictures' addresses, in the order they were given. */
        fun onImagesUploaded(success: Boolean, imgCode: Int, list: MutableList<String>?)

        fun onSaveResult(success: Boolean, product: ProductBean)
    }
}
