/*
 * Presenter that uploads a chosen video file and reports the resulting URL to its listener. The
 * repository exists only between onAttach and onDetach, and a selection outside that window is
 * silently ignored because of the safe call. The upload is bound to the view's lifecycle, and its
 * disposable is registered with addDisposable.
 */
package com.taltevan.working.mvp.presenter

import api.check.CommonDataSource
import api.check.CommonRepository
import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import mvp.contract.VideoCallbacks
import java.io.File

class VideoPresenter(iView: VideoCallbacks.VideoResultListener) :
    BasePresenter2<VideoCallbacks.VideoResultListener>(iView), VideoCallbacks.VideoSelectListener {
    private var model: CommonDataSource? = null
    override fun onAttach() {
        this.model = CommonRepository()
    }

    override fun onDetach() {
        this.model = null
    }

    override fun onVideoSelected(videoPath: String) {
        model?.uploadCustomVideo2(File(videoPath), 3, 15)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<String>(false) {
                override fun onSuccess(t: String?) {
                    // A null or blank URL is reported as failure, the same as an error, so the
                    // listener gets true only together with a non-blank string.
                    if (t.isNullOrBlank()) view?.onUrlResult(false, null)
                    else view?.onUrlResult(true, t)
                }

                override fun onError(e: ApiException2) {
                    view?.onUrlResult(false, null)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            })
    }
}
