/*
 * Views of the app's shared presenters. ActionResultView is the audio list screen's side of
 * AudioDetailPresenter's contract.
 */
package callback

import contract.AudioContract

class AppCallback {
    interface ActionResultView : AudioContract.AudioListIView
}
