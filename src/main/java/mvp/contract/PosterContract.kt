/*
 * Contract of PosterPresenter: today's poster, the clinic's QR code for adding patients, a fade-in
 * of the poster view, and saving or sharing a snapshot of it.
 */
package mvp.contract

import android.graphics.Bitmap
import android.view.View as AndroidView
import basemodule.BaseView2
import com.taltevan.common.entity.PosterBean
import com.umeng.socialize.bean.SHARE_MEDIA

class PosterContract {
    interface Presenter {
        fun loadPoster()

        fun loadQrCode()

        fun playFadeIn(view: AndroidView)

        /** MORE saves the snapshot to the gallery; any other platform shares it. */
        fun share(mediaType: SHARE_MEDIA, view: AndroidView)
    }

    interface View : BaseView2 {
        fun showPoster(success: Boolean, poster: PosterBean?)

        fun showQrCode(bitmap: Bitmap?)
    }
}
