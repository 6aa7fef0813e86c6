/*
 * Contract of ItemListPresenter: the item list.
 */
package callback

import basemodule.BaseView2
import com.calnero.mzt.entity.ItemBean

/**
 * The presenter answers loadItems through showItemList on its View, with list nullable beside the
 * success flag.
 */
class ItemListContract {
    interface Presenter {
        fun loadItems()
    }

    interface View : BaseView2 {
        fun showItemList(success: Boolean, list: ArrayList<ItemBean>?)
    }
}
