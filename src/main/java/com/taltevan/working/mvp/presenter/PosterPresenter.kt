/*
 * Presenter for a poster screen that loads today's poster, draws a QR code for the current user's
 * clinic, and saves or shares a snapshot of a given view. Poster loading goes through a repository
 * created on first use, and its subscription is bound to the view's lifecycle and registered with
 * addDisposable. Saving and sharing both render the view into a bitmap inside doAsync, then switch
 * to uiThread to show a toast or start sharing. onDetach drops the repository, so the next
 * loadPoster builds a new one.
 */
package com.taltevan.working.mvp.presenter

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.Toast
import api.check.ContentApi
import api.check.ContentRepository
import app.date.ToastUtils3
import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import com.taltevan.common.AppConfig
import com.taltevan.common.entity.PosterBean
import com.taltevan.common.entity.ShareBean
import com.taltevan.common.utils.UmengShareHelper
import com.taltevan.working.WorkingTableApplication
import com.umeng.socialize.bean.SHARE_MEDIA
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import mvp.contract.PosterContract
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import qrcode.QrCodeUtils
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class PosterPresenter(iView: PosterContract.View) : BasePresenter2<PosterContract.View>(iView),
    PosterContract.Presenter {
    private var model: ContentApi? = null

    override fun onAttach() {

    }

    //保存海报到相册
    private fun saveBitmapToGallery(bitmap: Bitmap): Boolean {
        // The file name includes the current time in milliseconds, so each save creates a new file
        // in the AppConfig picture directory.
        val file = File(
            AppConfig.pictureDir,
            "studio_poster_" + System.currentTimeMillis() + ".png"
        )
        try {
            FileOutputStream(file).use { fos ->
                //压缩成png
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos)
                fos.flush()
                fos.close()
            }

            //通知相册更新 (the media store takes the file from its scan; it refuses a row naming the file's path)
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = android.net.Uri.fromFile(file)
            // The file is already written at this point, so a null context still returns success,
            // just without the broadcast.
            val context = WorkingTableApplication.instance.context ?: return true
            //更新到图库
            context.sendBroadcast(intent)
            return true
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Reached only when opening or writing the file threw, and savePoster then shows the
        // failure toast.
        return false
    }


    //保存
    private fun savePoster(view: View) {
        // Capture and file writing run on a background thread, and only the toast is posted back
        // to the UI thread.
        doAsync {
            val bitmap = captureView(view)
            val result = saveBitmapToGallery(bitmap)
            uiThread {
                if (result) {
                    Toast.makeText(
                        WorkingTableApplication.instance.context, "海报保存成功",
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    Toast.makeText(
                        WorkingTableApplication.instance.context, "海报保存失败，请重试",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }


    private fun sharePoster(mediaType: SHARE_MEDIA, view: View) {
        doAsync {

            val bitmap = captureView(view)
            val bean = ShareBean()
            bean.setBitmap(bitmap)
            bean.setImgType(3)
            val helper = UmengShareHelper(bean)
            uiThread {
                // view.context is cast to Activity, so the view must be hosted directly in an
                // Activity or the cast throws ClassCastException.
                if (helper.isWeChatInstalled(view.context as Activity)) {
                    helper.share(view.context as Activity, mediaType)
                } else ToastUtils3.show("请安装微信患者端")
            }

        }
    }

    //截图
    private fun captureView(view: View): Bitmap {
        // The bitmap matches the view's current size; a view not yet laid out has width or height
        // 0, and createBitmap then throws IllegalArgumentException.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    override fun onDetach() {
        this.model = null
    }

    override fun loadQrCode() {
        val id = AppConfig.userValue?.clinicId
        // With no signed-in user, or a null or blank clinicId, no QR code is produced and the view
        // is never called.
        if (id.isNullOrBlank()) return
        doAsync {
            // The encoded text is addPatientUrl followed directly by clinicId, drawn at 480 by 480
            // pixels.
            val bitmap = QrCodeUtils.createQrCode(AppConfig.addPatientUrl + AppConfig.userValue?.clinicId, 480, 480)
            uiThread {
                view?.showQrCode(bitmap)
            }
        }
    }

    override fun playFadeIn(view: View) {
        // Fades from fully transparent to opaque over 500 ms, and fillAfter keeps the view opaque
        // after the animation ends.
        val alphaAnimation = AlphaAnimation(0.0f, 1.0f)
        alphaAnimation.duration = 500
        alphaAnimation.fillAfter = true
        view.animation = alphaAnimation
        alphaAnimation.start()
    }

    override fun loadPoster() {
        // The repository is created here rather than in onAttach, so calling this again after
        // onDetach cleared it still works.
        if (model == null) {
            model = ContentRepository()
        }
        model?.getTodayPoster2()?.compose(
            view?.bindLifecycle()
        )?.subscribe(object : BaseHttpObserver<PosterBean>(false) {
            override fun onSuccess(t: PosterBean?) {
                // A successful response may still carry a null bean, which is passed to the view
                // together with true.
                view?.showPoster(true, t)
            }

            override fun onError(e: ApiException2) {
                view?.showPoster(false, null)
            }

            override fun onStart(d: Disposable) {
                addDisposable(d)
            }
        })
    }

    override fun share(mediaType: SHARE_MEDIA, view: View) {
        // MORE saves the poster to the gallery, and every other media type goes to sharePoster.
        when (mediaType) {
            SHARE_MEDIA.MORE -> savePoster(view)
            else -> sharePoster(mediaType, view)
        }
    }
}
