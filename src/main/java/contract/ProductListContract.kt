/*
 * The product batch screen's side of ProductListPresenter's contract.
 */
package contract

import mvp.contract.ProductListCallbacks

class ProductListContract {
    interface View : ProductListCallbacks.ProductListListener
}
