/*
 * Pairs an empty Presenter interface with an empty View2 extending BaseView2.
 */
package app.contract

import basemodule.BaseView2

class ChatContracts {
    interface Presenter {

    }

    interface View2 : BaseView2 {

    }
}
