/*
 * A view of ProjectPresenter that lists the item centre: a page of items and the total.
 */
package app.callback

import com.calnero.mzt.entity.ItemBean

interface ProjectIView : BaseCallback {
    fun onItemsLoaded(list: List<ItemBean>?, total: Int)
}
