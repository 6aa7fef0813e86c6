/*
 * Drives the course detail screen by sending remote requests and reporting each outcome back to
 * the view through its callbacks. onAttach creates the three data sources and onDetach clears
 * them, so every request method does nothing unless called between the two. Each request hands its
 * subscription to addDisposable in onStart and maps success or an ApiException2 failure to a view
 * callback. submitOrder chains into payOrder for every buy type except 2, using the returned order
 * id. The videoPlayRecorded flag is the only state kept across calls.
 */
package app.course.presenter

import api.check.ChannelRemoteSource
import api.check.ChannelRemoteSourceImpl
import app.course.CourseDetailContract
import app.date.Logger
import basemodule.BasePresenter2
import com.taltevan.base.entity.EmptyDataRes
import com.taltevan.base.net.ApiException2
import com.taltevan.common.entity.UserBean
import com.taltevan.course.entity.Course
import com.taltevan.course.entity.PaymentBean
import course.repository.CourseRemoteSource
import course.repository.CourseRepositoryImpl
import course.repository.OrderRepository
import course.repository.OrderRepositoryImpl
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Course Detail Presenter
 */
class CourseDetailPresenter2(iView: CourseDetailContract.View) :
    BasePresenter2<CourseDetailContract.View>(iView),
    CourseDetailContract.Presenter {

    /**
     * Nullable so onDetach can drop the sources; every request method returns early at its null
     * check, so no view callback fires after detach.
     */
    private var courseRemoteSource: CourseRemoteSource? = null
    private var channelRemoteSource: ChannelRemoteSource? = null
    private var orderRepository: OrderRepository? = null

    /**
     * Set only after a successful play-record request; once true, recordVideoPlay returns at once
     * for any courseId until the presenter is discarded.
     */
    private var videoPlayRecorded = false

    /**
     * Must run before any request method, otherwise each one returns at its null check without
     * telling the view.
     */
    override fun onAttach() {
        courseRemoteSource = CourseRepositoryImpl()
        channelRemoteSource = ChannelRemoteSourceImpl()
        orderRepository = OrderRepositoryImpl()
    }

    override fun onDetach() {
        courseRemoteSource = null
        channelRemoteSource = null
        orderRepository = null
    }

    /**
     * 加载课程详情
     * @param courseId 课程ID
     */
    override fun loadCourseDetail(courseId: String) {
        val source = courseRemoteSource ?: return
        source.getCourseDetail2(courseId)
            .compose(view?.bindLifecycle())?.subscribe(object : BaseHttpObserver<Course>() {
            override fun onStart(disposable: Disposable) {
                // Registers the subscription with the base presenter, as every request in this
                // class does.
                addDisposable(disposable)
            }

            override fun onSuccess(course: Course?) {
                view?.onCourseLoaded(true, course)
            }

            override fun onError(e: ApiException2) {
                // Failure passes a null course, so the view sees null both here and when a
                // successful response carries no body.
                view?.onCourseLoaded(false, null)
            }
        })
    }

    /**
     * 订阅频道
     * @param courseId 课程ID
     */
    override fun subscribeChannel(courseId: String, favorite: Int) {
        val source = channelRemoteSource ?: return
        // unsubscribeChannel passes the same kind value, so both calls act on the same kind of
        // subscription.
        source.collect(courseId, 5)
            .compose(view?.bindLifecycle())?.subscribe(object : BaseHttpObserver<Any>() {
            override fun onStart(disposable: Disposable) {
                addDisposable(disposable)
            }

            override fun onSuccess(result: Any?) {
                view?.onChannelSubscribed(true)
            }

            override fun onError(e: ApiException2) {
                view?.onChannelSubscribed(false)
            }
        })
    }

    /**
     * 取消订阅频道
     * @param courseId 课程ID
     */
    override fun unsubscribeChannel(courseId: String) {
        val source = channelRemoteSource ?: return
        source.collect(courseId, 5)
            .compose(view?.bindLifecycle())?.subscribe(object : BaseHttpObserver<Any>() {
            override fun onStart(disposable: Disposable) {
                addDisposable(disposable)
            }

            override fun onSuccess(result: Any?) {
                view?.onChannelSubscribed(true)
            }

            override fun onError(e: ApiException2) {
                view?.onChannelSubscribed(false)
            }
        })
    }

    /**
     * 点赞
     * @param courseId 课程ID
     */
    override fun praiseCourse(courseId: String) {
        val source = channelRemoteSource ?: return
        source.praise(courseId, 5)
            .compose(view?.bindLifecycle())?.subscribe(object : BaseHttpObserver<EmptyDataRes>() {
            override fun onStart(disposable: Disposable) {
                addDisposable(disposable)
            }

            override fun onSuccess(result: EmptyDataRes?) {
                view?.onPraiseResult(true)
            }

            override fun onError(e: ApiException2) {
                view?.onPraiseResult(false)
            }
        })
    }

    /**
     * 播放记录
     * @param courseId 课程ID
     */
    override fun recordVideoPlay(courseId: String) {
        // Two calls made before the first one succeeds both send a request, because the flag is
        // set only on success.
        if (videoPlayRecorded) return
        val source = courseRemoteSource ?: return
        source.recordVideoPlay(courseId, type = 1)
            .compose(view?.bindLifecycle())?.subscribe(object : BaseHttpObserver<Any>(false) {
            override fun onStart(disposable: Disposable) {
                addDisposable(disposable)
            }

            override fun onSuccess(result: Any?) {
                // Example: the first call succeeds, the flag becomes true, and a second call stops
                // at the guard; if the first call fails, the flag stays false and the next call
                // tries again.
                videoPlayRecorded = true
            }

            override fun onError(e: ApiException2) {
                // 忽略播放记录错误
            }
        })
    }

    /**
     * 提交订单
     * @param buyType 购买类型
     * @param courseId 课程ID
     */
    override fun submitOrder(buyType: Int, courseId: String) {
        val source = courseRemoteSource ?: return
        val observable = source.submitOrder(buyType, courseId)
        observable.compose(view?.bindLifecycle())?.subscribe(object : BaseHttpObserver<String>() {
            override fun onStart(disposable: Disposable) {
                addDisposable(disposable)
            }

            override fun onSuccess(result: String?) {
                // 类型 2 直接回调结果，其余类型用返回的订单号发起支付
                if (buyType == 2) {
                    view?.onSubmitResult(true)
                } else {
                    // The non-null assertion makes a null order id throw here instead of reaching
                    // payOrder.
                    payOrder(result!!)
                }
            }

            override fun onError(e: ApiException2) {
                // For buy types other than 2, a successful submission is reported through
                // onPaymentResult, not onSubmitResult.
                view?.onSubmitResult(false)
            }
        })
    }

    /**
     * 支付订单
     */
    private fun payOrder(orderId: String) {
        // Reached only from submitOrder's success; if onDetach has cleared the repository in the
        // meantime, the view is told nothing about payment.
        val source = orderRepository ?: return
        val observable = source.payForOrder(3, orderId, 1)
        observable.compose(view?.bindLifecycle())?.subscribe(object : BaseHttpObserver<PaymentBean>() {
            override fun onStart(disposable: Disposable) {
                addDisposable(disposable)
            }

            override fun onSuccess(bean: PaymentBean?) {
                view?.onPaymentResult(true, bean)
            }

            override fun onError(e: ApiException2) {
                view?.onPaymentResult(false, null)
            }
        })
    }

    /**
     * 加载用户信息
     */
    override fun loadUserInfo() {
        val source = channelRemoteSource ?: return
        source.getUserInfo()
            .compose(view?.bindLifecycle())?.subscribe(object : BaseHttpObserver<UserBean>() {
            override fun onStart(disposable: Disposable) {
                addDisposable(disposable)
            }

            override fun onSuccess(bean: UserBean?) {
                // The loaded UserBean is not passed on, so the view only learns that loading
                // finished.
                view?.onUserLoaded()
            }

            override fun onError(e: ApiException2) {
                // Logs only when the exception carries message text; the view is notified either
                // way.
                e.messageText?.let { Logger.log(it) }
                view?.onUserLoaded()
            }
        })
    }

    /**
     * 增加阅读量
     * @param courseId 课程ID
     */
    override fun incrementReadCount(courseId: String) {
        val source = courseRemoteSource ?: return
        // Both outcomes are ignored, so the view never learns whether the count was updated.
        source.incrementReadCount(courseId)
            .compose(view?.bindLifecycle())?.subscribe(object : BaseHttpObserver<Any>(false) {
            override fun onStart(disposable: Disposable) {
                addDisposable(disposable)
            }

            override fun onSuccess(result: Any?) {
                // no-op
            }

            override fun onError(e: ApiException2) {
                // no-op
            }
        })
    }

    /**
     * 分享记录
     * @param courseId 课程ID
     */
    override fun recordShare(courseId: String?) {
        // A null courseId sends no request and triggers no callback.
        if (courseId == null) return
        val source = courseRemoteSource ?: return
        source.recordShare(courseId)
            .compose(view?.bindLifecycle())?.subscribe(object : BaseHttpObserver<Any>(false) {
            override fun onStart(disposable: Disposable) {
                addDisposable(disposable)
            }

            override fun onSuccess(result: Any?) {
                // The courseId is returned to the view with the result; a failure produces no
                // callback at all.
                view?.onShareRecorded(true, courseId)
            }

            override fun onError(e: ApiException2) {
                // no-op
            }
        })
    }
}
