/*
 * The message list's side of MyMsgPresenter's contract.
 */
package contract

import app.callback.SystemMessageContract

class MyMsgContract {
    interface View : SystemMessageContract.View2
}
