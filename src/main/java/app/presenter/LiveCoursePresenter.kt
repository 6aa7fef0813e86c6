/*
 * Presenter that sends an item status update and loads live streaming info, passing each outcome
 * to the attached PushJumpView. Both repositories are created lazily on first use and cleared in
 * onDetach, so a later call builds them again. Each subscription hands its Disposable to
 * addDisposable when it starts.
 */
package app.presenter

import api.check.CourseRepository
import api.check.LiveRepository
import api.check.LiveRepository2
import api.check.PushRepository
import app.contract.LiveCourseContract
import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import com.taltevan.common.entity.AdCourse
import com.taltevan.common.entity.LiveBean
import com.taltevan.common.entity.PushNewsBean
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import org.json.JSONException

class LiveCoursePresenter(iView: LiveCourseContract.PushJumpView) : BasePresenter2<LiveCourseContract.PushJumpView>(iView), LiveCourseContract.Presenter {
   
    private var courseRepo: CourseRepository? = null
    private var liveRepo: LiveRepository? = null
    override fun onAttach() {
    }

    override fun onDetach() {
        courseRepo = null
        liveRepo = null;

    }

    /*收藏或取消收藏*/
    @Throws(JSONException::class)
    override fun collectCourse(itemId: String, course: AdCourse?, pushNews: PushNewsBean?) {
        // The field is typed CourseRepository but is filled with a PushRepository.
        if (null == courseRepo) {
            courseRepo = PushRepository()
        }
        // Only this request is bound to the view's lifecycle through compose; loadLive is not.
        courseRepo?.updateItemStatus(itemId)?.compose(view?.bindLifecycle())?.subscribe(object : BaseHttpObserver<Int>() {
            override fun onSuccess(status: Int?) {
                // The first flag marks the request as successful; the second is true only when the
                // result is 1, so 0 or null gives false.
                view?.onJumpResult(true, status == 1, itemId, course, pushNews)
            }

            override fun onStart(d: Disposable) {
                addDisposable(d)
            }

            override fun onError(e: ApiException2) {
                // On failure both flags are false, and the item id and beans are passed back
                // unchanged.
                view?.onJumpResult(false, false, itemId, course, pushNews)
            }

        })

    }

    override fun loadLive(liveId: String) {
        if (null == liveRepo)
            // Without braces this if covers only this assignment.
            liveRepo = LiveRepository2()
        liveRepo?.getLiveStreamingInfo2(liveId)?.subscribe(object : BaseHttpObserver<LiveBean>() {
            override fun onSuccess(bean: LiveBean?) {
                view?.onLiveResult(true, bean)
            }

            override fun onError(e: ApiException2) {
                // Errors pass false as the first argument, together with a null bean, so the
                // view must handle a null LiveBean.
                view?.onLiveResult(false,null)
            }

            override fun onStart(d: Disposable) {
                addDisposable(d)
            }

        })

    }



}
