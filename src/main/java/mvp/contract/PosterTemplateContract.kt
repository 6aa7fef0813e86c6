/*
 * Contract of the poster template screen and PosterTemplatePresenter: the poster category with the
 * clinic's QR code, the posters of a sub-category, counting a viewed poster, and composing a poster
 * with the QR code to share or save.
 */
package mvp.contract

import android.content.Context
import android.graphics.Bitmap
import basemodule.BaseView2
import com.taltevan.common.entity.PosterBean
import com.umeng.socialize.bean.SHARE_MEDIA

class PosterTemplateContract {
    interface PosterPresenter {
        /** Loads the clinic's QR code, then the poster category with its sub-categories. */
        fun generateQrCode(categoryId: String)

        /** locatePoster: jump to the poster named by the screen once the posters are there. */
        fun loadPostersByCategory(categorySubId: String, locatePoster: Boolean)

        /** The screen shows the poster: count the view. */
        fun countPosterView(posterId: String)

        fun sharePoster(shareMedia: SHARE_MEDIA, posterBean: PosterBean, qrBitmap: Bitmap)
    }

    interface PosterTemplateView : BaseView2 {
        fun getContext(): Context

        /** The poster category; qrCode is the clinic's QR code image, Base64. */
        fun onPosterLoaded(flagSuccess: Boolean, posterBean: PosterBean?, qrCode: String)

        fun onPostersLoaded(flagSuccess: Boolean, posters: ArrayList<PosterBean>?, locatePoster: Boolean)

        fun onShareResult(flagSuccess: Boolean, toast: String)

        /** The composed poster is ready to be saved at path. */
        fun savePoster(shareBitmap: Bitmap, path: String)
    }
}
