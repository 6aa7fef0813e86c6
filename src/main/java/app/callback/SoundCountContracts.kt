/*
 * Contract of the card volume screen (SoundCountPresenter): pages of the card's scan volume
 * records; isMore tells a load-more from a refresh.
 */
package app.callback

import basemodule.BaseView2
import com.taltevan.common.entity.SoundBean

class SoundCountContracts {
    interface Presenter {
        fun loadData(isMore: Boolean)
    }

    interface View : BaseView2 {
        fun showSoundCount(success: Boolean, isMore: Boolean, bean: SoundBean?)
    }
}
