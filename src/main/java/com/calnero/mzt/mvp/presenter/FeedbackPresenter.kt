package com.calnero.mzt.mvp.presenter

import android.annotation.SuppressLint
import api.check.ChannelRemoteSourceImpl
import api.check.CommonDataSource
import api.check.CommonRepository
import basemodule.BasePresenter2
import callback.FeedbackContract
import com.taltevan.base.net.ApiException2
import com.taltevan.common.entity.FeedbackTypeBean
import com.calnero.mzt.MztApplication
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import java.io.File
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import top.zibin.luban.Luban
import app.date.ToastUtils3

class FeedbackPresenter(iVew: FeedbackContract.View) : BasePresenter2<FeedbackContract.View>(iVew),
    FeedbackContract.Presenter {

    /**
     * Created in onAttach and cleared in onDetach; every request reaches it through a safe call,
     * so loadFeedbackTypes and submitFeedback do nothing before attach or after detach.
     */
    private var feedbackService: ChannelRemoteSourceImpl? = null
    /**
     * Built lazily on the first image upload instead of in onAttach, and cleared together with
     * feedbackService in onDetach.
     */
    private var uploadService: CommonDataSource? = null

    override fun onAttach() {
        feedbackService = ChannelRemoteSourceImpl()
    }

    override fun onDetach() {
        feedbackService = null
        uploadService = null
    }

    /**
     * The view hears back through onTypesResult: true with the fetched list on success, false with
     * null on any ApiException2.
     */
    override fun loadFeedbackTypes() {
        val observable = feedbackService?.getFeedbackTypeList()
        observable?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<List<FeedbackTypeBean>>() {
                override fun onSuccess(t: List<FeedbackTypeBean>?) {
                    view?.onTypesResult(true, t)
                }

                override fun onError(e: ApiException2) {
                    view?.onTypesResult(false, null)
                }

                // The subscription goes to the base presenter's addDisposable as soon as the
                // request starts.
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            })
    }

    /**
     * Both branches end in submitFeedback; the else branch first compresses and uploads the
     * images, then sends the strings the upload returns as the image paths.
     */
    override fun sendFeedback(
        typeBean: FeedbackTypeBean, content: String?, list: List<String>?
    ) {
        if (list.isNullOrEmpty() || list.size == 1) {
            submitFeedback(typeBean, content, null)
        } else {
            // 压缩图片，然后再上传
            doAsync {
                // 排除空地址
                val paths: ArrayList<String> = arrayListOf()
                // A path is kept only if it has a non-whitespace character, so "" and "   " are
                // both dropped; isBlank alone already covers the empty case.
                list.forEach { path ->
                    if (path.isNotEmpty() && !path.isBlank()) {
                        paths.add(path)
                    }
                }
                // Luban's get() compresses on the calling thread, which is why this runs inside
                // doAsync; ignoreBy(200) leaves images under 200 KB uncompressed.
                val files: MutableList<File> = Luban.with(MztApplication.AppContextHolder.appContext())
                    .load(paths)//传入要压缩的图片列表
                    .ignoreBy(200)
                    .get()
                //压缩好了回到主线程做别的操作
                uiThread {
                    // The upload is started back on the main thread once compression has finished.
                    uploadImages(typeBean, content, files)
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun uploadImages(bean: FeedbackTypeBean, content: String?, list: List<File>) {
        if (!list.isNullOrEmpty()) {
            // One repository is reused for later uploads until onDetach clears it.
            if (uploadService == null) {
                uploadService = CommonRepository()
            }
            val observable =
                uploadService?.uploadImages2(list, "7")
            observable?.compose(
                view?.bindLifecycle()
            )?.subscribe(object : BaseHttpObserver<ArrayList<String>>() {
                // The returned strings become the paths argument of submitFeedback, chaining the
                // upload and the feedback request.
                override fun onSuccess(t: ArrayList<String>?) {
                    submitFeedback(bean, content, t)
                }

                // On a failed upload, the exception's display message is shown as a toast when
                // there is one, failure is reported through onSubmitResult(false), and the
                // feedback itself is never sent.
                override fun onError(e: ApiException2) {
                    e.displayMsg?.let { ToastUtils3.showToast(it) }
                    view?.onSubmitResult(false)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            })
        }
    }

    private fun submitFeedback(bean: FeedbackTypeBean, content: String?, paths: List<String>?) {
        // bean.code identifies the chosen type; paths is null when sendFeedback took the branch
        // without image upload.
        val observable = feedbackService?.saveFeedback(bean.code, content, paths)
        observable?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>() {
                override fun onSuccess(t: Any?) {
                    // The response body is ignored; only success or failure reaches the view
                    // through onSubmitResult.
                    view?.onSubmitResult(true)
                }

                override fun onError(e: ApiException2) {
                    view?.onSubmitResult(false)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            })
    }

}
