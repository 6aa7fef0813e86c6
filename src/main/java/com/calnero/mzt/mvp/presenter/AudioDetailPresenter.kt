/*
 * Presenter for the audio course screens that turns view requests into calls on three remote
 * sources and reports results back through the view's callbacks. The remote sources exist only
 * between onAttach and onDetach, and every request reaches them through safe calls, so a request
 * made outside that window sends nothing. Each call is composed with the view's bindLifecycle, and
 * most observers register their subscription with addDisposable. Buying a course takes two
 * requests: queryOrderStatus submits the order, and for types other than 2 it passes the returned
 * id to fetchPayment. Course lists are marked against the player's current source before they
 * reach the view.
 */
package com.calnero.mzt.mvp.presenter

import api.check.ChannelRemoteSource
import api.check.ChannelRemoteSourceImpl
import basemodule.BasePresenter2
import com.taltevan.base.entity.EmptyDataRes
import com.taltevan.base.net.ApiException2
import com.taltevan.common.entity.ListResponse
import com.taltevan.common.entity.UserBean
import com.taltevan.course.entity.Course
import com.taltevan.course.entity.PaymentBean
import com.calnero.mzt.audio.AudioPlayControl
import com.calnero.mzt.mvp.ui.adapter.AudioAdapter
import contract.AudioContract
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import course.repository.CourseRemoteSource
import course.repository.CourseRepositoryImpl
import course.repository.OrderRepository
import course.repository.OrderRepositoryImpl
import app.date.Logger

class AudioDetailPresenter(iv: AudioContract.AudioView) : BasePresenter2<AudioContract.AudioView>(iv),
    AudioContract.AudioPresenter {
    /**
     * Course requests: detail, audio list, play record, read count, share and order submission.
     */
    private var audioApi: CourseRemoteSource? = null
    /**
     * Used for user info and for collecting and uncollecting.
     */
    private var channelApi: ChannelRemoteSource? = null
    /**
     * Used only by fetchPayment to request payment data for an order id.
     */
    private var playRecordApi: OrderRepository? = null

    override fun onAttach() {
        audioApi = CourseRepositoryImpl()
        channelApi = ChannelRemoteSourceImpl()
        playRecordApi = OrderRepositoryImpl()
    }

    /**
     * Nulling the sources turns later requests into no-ops, so a response cannot start new work on
     * a detached view.
     */
    override fun onDetach() {
        audioApi = null
        channelApi = null
        playRecordApi = null
    }

    /**
     * Marks the course loaded in the player as playing (1) or paused (2).
     */
    private fun markPlayingCourses(audios: List<Course>?): List<Course>? {
        // The list is mutated in place and the same reference is returned. A course counts as
        // loaded only if both its id and its filePath equal the source's id and audioUrl. Courses
        // that do not match keep whatever playStatus they already had. For example, with three
        // rows and a paused player holding the second row, only that row is set to 2.
        val currentDataSource = AudioPlayControl.INSTANCE.dataSource
        audios?.let { list ->
            for (audio in list) {
                if (audio.id.equals(currentDataSource?.id) && audio.filePath.equals(currentDataSource?.audioUrl)) {
                    if (AudioPlayControl.INSTANCE.playing()!!) {
                        audio.playStatus = 1
                    } else {
                        audio.playStatus = 2
                    }
                }
            }
        }
        return audios
    }

    /**
     * Set only on a successful play-record request, so a failed request lets the next call try
     * again.
     */
    private var isPlayRecord = false

    /**
     * Gives the course with the given id the status, resets all others to 0
     * and refreshes the adapter on the UI thread.
     */
    fun updatePlayStatus(listAdapter: AudioAdapter?, data: List<Course>?, id: String?, status: Int) {
        // Statuses are rewritten off the main thread, and the adapter is notified on the UI thread
        // once the loop ends. Example: with id "b", status 1 and rows [a, b, c], the statuses
        // become 0, 1, 0.
        doAsync {
            data?.let { list ->
                for (s in 0 until list.size) {
                    if (id.equals(list[s].id)) {
                        data[s].playStatus = status
                    } else {
                        data[s].playStatus = 0
                    }
                }
            }
            uiThread {
                listAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun submitPlayRecord(videoName: String?) {
        // Each presenter sends the play record at most once. A null videoName sends nothing.
        if (isPlayRecord) return
        videoName?.let {
            audioApi?.recordVideoPlay(
                videoName,
                1
            )
        }?.compose(view?.bindLifecycle())?.subscribe(object : BaseHttpObserver<Any>(false) {
            override fun onStart(disposable: Disposable) {
                addDisposable(disposable)
            }

            override fun onSuccess(result: Any?) {
                isPlayRecord = true
            }

            override fun onError(error: ApiException2) {

            }

        })
    }

    override fun loadCourseDetail(courseId: String?) {
        // A null courseId skips the request. On success or error the view always receives
        // showCourseDetail, with null on error.
        courseId?.let { audioApi?.getCourseDetail2(it) }?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Course>(true) {
                override fun onStart(disposable: Disposable) {
                }

                // Both callbacks need the view to implement AudioDetailIView, or the cast throws.
                override fun onSuccess(course: Course?) {
                    (view as AudioContract.AudioDetailIView)
                        .onCourseLoaded(course)
                }

                override fun onError(error: ApiException2) {
                    (view as AudioContract.AudioDetailIView).onCourseLoaded(null)
                }
            })
    }

    override fun loadCourseList(pageIndex: Int, pageNum: Int) {
        // The view must implement AudioListIView. A null response and an error are both shown as
        // an empty result: a null list with total 0.
        audioApi?.getAudioCourses(pageIndex, pageNum)?.compose(view?.bindLifecycle())
            ?.subscribe(object :
                BaseHttpObserver<ListResponse<Course>>(true) {
                override fun onStart(disposable: Disposable) {
                }

                override fun onSuccess(response: ListResponse<Course>?) {
                    response?.let {
                        (view as AudioContract.AudioListIView).showCourseList(
                            markPlayingCourses(it.rows),
                            it.total
                        )
                    } ?: let {
                        (view as AudioContract.AudioListIView).showCourseList(null, 0)
                    }
                }

                override fun onError(error: ApiException2) {
                    (view as AudioContract.AudioListIView).showCourseList(null, 0)
                }
            })
    }

    override fun loadUserInfo() {
        channelApi?.getUserInfo()?.compose(view?.bindLifecycle())?.subscribe(object : BaseHttpObserver<UserBean>() {
            override fun onStart(disposable: Disposable) {
                addDisposable(disposable)
            }

            // Success and failure both end in onUserInfoLoaded, so the view continues either way.
            // The bean is not passed on, and on failure the error text is only logged when
            // present.
            override fun onSuccess(bean: UserBean?) {
                (view as AudioContract.AudioDetailIView).onRefreshFinished()
            }

            override fun onError(error: ApiException2) {
                error.messageText?.let { Logger.log(it) }
                (view as AudioContract.AudioDetailIView).onRefreshFinished()
            }
        })
    }

    override fun incrementReadCount(channelId: String?) {
        // Fire-and-forget: the result and any error are ignored, and nothing is reported to the
        // view.
        channelId?.let { audioApi?.incrementReadCount(it) }?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>(false) {
                override fun onStart(disposable: Disposable) {
                    addDisposable(disposable)
                }

                override fun onSuccess(result: Any?) {}
                override fun onError(error: ApiException2) {}
            })
    }

    override fun recordShare(channelId: String?) {
        // Only success is reported, with the same channelId. Errors are ignored silently.
        channelId?.let { audioApi?.recordShare(it) }?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>(false) {
                override fun onStart(disposable: Disposable) {
                    addDisposable(disposable)
                }

                override fun onSuccess(result: Any?) {
                    view?.onShareResult(true, channelId)
                }

                override fun onError(error: ApiException2) {}
            })
    }

    override fun queryOrderStatus(type: Int, courseId: String) {
        // submitOrder's result is read as an order id when type is not 2.
        audioApi?.submitOrder(type, courseId)?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<String>() {
                override fun onStart(disposable: Disposable) {
                    addDisposable(disposable)
                }

                override fun onSuccess(result: String?) {
                    // Type 2 finishes here with success. Any other type goes on to a payment
                    // request, and its outcome arrives later through onPaymentFetched instead of
                    // onOrderStatus.
                    if (type == 2) {
                        view?.onBuyResult(true)
                    } else {
                        fetchPayment(result!!)
                    }
                }

                override fun onError(error: ApiException2) {
                    view?.onBuyResult(false)
                }
            })
    }

    override fun praiseCourse(bizId: String) {
        // bizId is echoed back in both outcomes so the view can update the matching item.
        channelApi?.praise(bizId, 5)?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<EmptyDataRes>(true) {
                override fun onStart(disposable: Disposable) {

                }

                override fun onSuccess(res: EmptyDataRes?) {
                    view?.onPraiseResult(true, bizId)
                }

                override fun onError(error: ApiException2) {
                    view?.onPraiseResult(false, bizId)
                }
            })
    }

    override fun toggleFavorite(bizId: String) {
        // Mirrors praiseCourse, with onFavoriteResult as the callback.
        channelApi?.collect(bizId, 5)?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>(true) {
                override fun onStart(disposable: Disposable) {

                }

                override fun onSuccess(res: Any?) {
                    view?.onFavoriteResult(true, bizId)
                }

                override fun onError(error: ApiException2) {
                    view?.onFavoriteResult(false, bizId)
                }
            })
    }

    /**
     * 获取支付信息
     */
    private fun fetchPayment(orderId: String) {
        // Called only from queryOrderStatus after a successful order submission. The view receives
        // the bean on success, and false with null on error.
        playRecordApi?.payForOrder(3, orderId, 1)?.compose(
            view?.bindLifecycle()
        )?.subscribe(object : BaseHttpObserver<PaymentBean>() {
            override fun onStart(disposable: Disposable) {
                addDisposable(disposable)
            }

            override fun onSuccess(bean: PaymentBean?) {
                view?.onPayResult(true, bean)
            }

            override fun onError(error: ApiException2) {
                view?.onPayResult(false, null)
            }

        })
    }
}
