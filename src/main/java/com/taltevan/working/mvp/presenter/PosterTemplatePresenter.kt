/*
 * Loads poster data, counts poster views, and builds and shares poster images for a view, following a
 * presenter lifecycle. onAttach creates the service objects and onDetach clears them, so while
 * detached every request's safe call chain does nothing. Each request is bound to the view
 * lifecycle, and its disposable is registered through addDisposable. generateQrCode chains two
 * requests, passing the fetched text on as the QR code to fetchPoster. sharePoster builds the
 * image on a background thread, then either saves it or shares it, and reportShare fires when
 * sharing completes.
 */
package com.taltevan.working.mvp.presenter

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import api.check.ActivityRepository
import api.ActivityRepositoryImpl
import api.check.ContentApi
import api.check.ContentRepository
import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import com.taltevan.common.AppConfig
import com.taltevan.common.entity.PosterBean
import com.taltevan.common.entity.ShareBean
import com.taltevan.common.utils.UmengShareHelper
import com.calnero.basemodule.glide.GlideApp
import com.umeng.socialize.bean.SHARE_MEDIA
import mvp.contract.PosterTemplateContract
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import app.product.ClinicRepositoryImpl
import app.product.ClinicService
import app.product.PosterCountApiImpl
import app.product.PosterService
import app.date.ToastUtils3

class PosterTemplatePresenter(view: PosterTemplateContract.PosterTemplateView) :
    BasePresenter2<PosterTemplateContract.PosterTemplateView>(view),
    PosterTemplateContract.PosterPresenter {

    /**
     * Set in onAttach and cleared in onDetach, this supplies the string that generateQrCode passes
     * on as the QR code.
     */
    private var clinicModel: ClinicService? = null

    private var posterModel: ContentApi? = null

    /**
     * onAttach does not set this field; loadBanners creates it on first use, and onDetach clears
     * it.
     */
    private var activityModel: ActivityRepository? = null

    private var posterCountModel: PosterService? = null

    override fun onAttach() {
        clinicModel = ClinicRepositoryImpl()
        posterModel = ContentRepository()
        posterCountModel = PosterCountApiImpl()
    }

    override fun onDetach() {
        clinicModel = null
        posterModel = null

        activityModel = null

        posterCountModel = null
    }

    /**
     * Runs two requests in sequence. A non-empty result goes to fetchPoster; an empty or null
     * result shows a toast, and no poster request is made.
     */
    override fun generateQrCode(categoryId: String) {
        clinicModel?.getAppletQrCode()?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<String>() {
                override fun onSuccess(t: String?) {
                    if (!t.isNullOrEmpty()) {
                        fetchPoster(categoryId, t)
                    } else {
                        ToastUtils3.show("二维码生成失败")
                    }
                }

                override fun onError(e: ApiException2) {

                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            })
    }

    /**
     * The qrCode received here is passed back to the view in both outcomes, so the view still gets
     * it when the poster request fails.
     */
    private fun fetchPoster(categoryId: String, qrCode: String) {
        posterModel?.getPosterCategorySub2(categoryId)?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<PosterBean>() {
                override fun onSuccess(t: PosterBean?) {
                    view?.onPosterLoaded(true, t, qrCode)
                }

                override fun onError(e: ApiException2) {
                    view?.onPosterLoaded(false, null, qrCode)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

            })
    }

    /**
     * The request does not use locatePoster; it is handed back to the view unchanged on both success
     * and failure.
     */
    override fun loadPostersByCategory(categorySubId: String, locatePoster: Boolean) {
        posterModel?.getPosterDetail2(categorySubId)?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<ArrayList<PosterBean>>() {
                override fun onSuccess(t: ArrayList<PosterBean>?) {
                    view?.onPostersLoaded(true, t, locatePoster)
                }

                override fun onError(e: ApiException2) {
                    view?.onPostersLoaded(false, null, locatePoster)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            })
    }

    /**
     * The outcome is not reported to the view; only the disposable is kept.
     */
    override fun countPosterView(posterId: String) {
        posterCountModel?.updateReadCount(posterId)?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>(false) {
                override fun onSuccess(t: Any?) {

                }

                override fun onError(e: ApiException2) {
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            })
    }

    override fun sharePoster(shareMedia: SHARE_MEDIA, posterBean: PosterBean, qrBitmap: Bitmap) {
        // Each precondition failure is reported through onShareResult, and the method returns
        // before any background work starts.
        val context = view?.getContext()
        if (context == null) {
            view?.onShareResult(false, "失败 请重试")
            return
        }

        if (posterBean.pic.isNullOrBlank()) {
            view?.onShareResult(false, "无效海报")
            return
        }

        // Glide's submit().get() blocks until the file is available, so loading and drawing run
        // off the main thread, and view calls return through uiThread.
        doAsync {
            val posterBitmap = try {
            val originPoster =
                GlideApp.with(context).asFile().load(posterBean.pic).submit().get().path
            // The copy is a mutable ARGB_8888 bitmap, so the canvas below has a writable target
            // even if createBitmap hands back its source.
            BitmapFactory.decodeFile(originPoster)
                .copy(Bitmap.Config.ARGB_8888, true)
            } catch (e: Exception) {
                uiThread { view?.onShareResult(false, "失败 请重试") }
                return@doAsync
            }

            // Scale the poster to 750x1334
            val posterMatrix = Matrix().apply {
                // Each axis is scaled on its own. A 1500x2668 source uses 0.5 for both axes, while
                // a 1000x2000 source uses 0.75 and about 0.667, so both end up 750x1334.
                postScale(
                    750f / posterBitmap.width,
                    1334f / posterBitmap.height
                )
            }

            val poster = Bitmap.createBitmap(
                posterBitmap,
                0,
                0,
                posterBitmap.width,
                posterBitmap.height,
                posterMatrix,
                true
            )

            val canvas = Canvas(poster)

            // Draw the QR code scaled to 126x126 at (555, 1130) of the poster
            val qrMatrix = Matrix().apply {
                postScale(
                    126f / qrBitmap.width, 126f / qrBitmap.height
                )
            }
            val qr = Bitmap.createBitmap(
                qrBitmap, 0, 0, qrBitmap.width, qrBitmap.height, qrMatrix, true
            )
            // Placed at 555,1130, the 126 pixel square ends at 681,1256, inside the 750x1334
            // poster.
            canvas.drawBitmap(qr, 555f, 1130f, null)

            // MORE saves the image instead of sharing it. The millisecond timestamp keeps each
            // file name distinct, and return@doAsync skips the share block.
            if (SHARE_MEDIA.MORE == shareMedia) {
                val posterPath = AppConfig.pictureDir +
                        "studio_poster_" +
                        System.currentTimeMillis() +
                        ".jpg"

                uiThread { view?.savePoster(poster, posterPath) }
                return@doAsync
            }

            uiThread {
                val shareBean = ShareBean().apply {
                    bitmap = poster
                    imgType = 3
                }

                // reportShare runs only from the helper's onComplete callback, whereas
                // onShareResult(true) is sent as soon as share has been called. The context is
                // cast to Activity, so the view must supply an Activity context.
                val shareHelper = UmengShareHelper(shareBean)
                    .setShareListener(object : UmengShareHelper.ShareHelperCallback {
                        override fun onShareResult() {
                            // The id is force-unwrapped here, so a shared poster needs a non-null
                            // id when sharing completes.
                            reportShare(posterBean.id!!)
                        }
                    })

                shareHelper.share(context as Activity, shareMedia)
                view?.onShareResult(true, "分享成功")
            }
        }

    }

    /**
     * As with countPosterView, the outcome is discarded and only the disposable is kept.
     */
    private fun reportShare(id: String) {
        posterCountModel?.updateShareCount(id)?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>(false) {
                override fun onSuccess(t: Any?) {
                }

                override fun onError(e: ApiException2) {
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            })
    }

    /**
     * Creates activityModel on first use, since onAttach leaves it null. Unlike the other
     * requests, this one is not composed with the view lifecycle, so only addDisposable ties it to
     * the presenter.
     */
    private fun loadBanners() {
        if (activityModel == null) {
            activityModel = ActivityRepositoryImpl()
        }
        activityModel?.getActivities(4)
            ?.subscribe(object : BaseHttpObserver<Any>(false) {
                override fun onSuccess(t: Any?) {
                }

                override fun onError(e: ApiException2) {
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

            })
    }
}
