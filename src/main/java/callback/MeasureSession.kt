/*
 * Contract of the health calendar (CalendarPresenter): the calendar posters with the clinic's QR
 * code, counting a viewed and a shared poster. VelreZoCallback is the calendar screen.
 */
package callback

import basemodule.BaseView2
import com.taltevan.common.entity.PosterBean

class MeasureSession {
    interface Presenter {
        fun loadQrCode()

        fun loadPosters()

        fun onPosterSelected(posterId: String)

        fun onPosterShared(posterId: String)
    }

    interface VelreZoCallback : BaseView2 {
        fun showPosters(success: Boolean, posters: MutableList<PosterBean>?)

        /** The clinic's QR code was loaded (qrCode) or not: the posters are reloaded, or the screen closes. */
        fun onSaveResult(result: Boolean, qrCode: String?)
    }
}
