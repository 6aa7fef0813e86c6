/*
 * The view gets a success flag and a nullable AideBean, and the action listener gets the
 * request to apply for an assistant.
 */
package mvp.contract

import basemodule.BaseView2
import com.taltevan.working.entity.AideBean

class AideCallbacks {
    interface AideListener : BaseView2 {
        fun onAideLoaded(success: Boolean, aideBean: AideBean?)
    }

    interface AideActionListener {
        fun applyForAide()
    }
}
