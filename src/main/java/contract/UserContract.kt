/*
 * The basic-info screen's side of AvatarPresenter's contract.
 */
package contract

class UserContract {
    interface View : AvatarCallbacks.View {
        fun setLoading(loading: Boolean)
    }
}
