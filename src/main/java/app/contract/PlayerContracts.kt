/*
 * Pairs an empty Presenter with a View2 that adds only setVisible.
 */
package app.contract

import basemodule.BaseView2

class PlayerContracts {
    interface Presenter {
    }

    interface View2 : BaseView2 {
        fun setVisible(show: Boolean)
    }
}
