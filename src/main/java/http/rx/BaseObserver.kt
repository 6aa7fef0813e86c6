/*
 * Turns RxJava callbacks for HttpResult envelopes into three subclass hooks: onStart for the
 * subscription, onSuccess for the data of successful results, and onError for every failure. Both
 * unsuccessful results and stream errors go through handleError, which may toast the display
 * message, logs the exception, then calls the subclass onError.
 */
package http.rx

import android.text.TextUtils
import app.date.Logger
import app.date.ToastUtils3
import com.taltevan.base.entity.HttpResult
import com.taltevan.base.event.AppOutEvent
import com.taltevan.base.net.ApiException2
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import org.greenrobot.eventbus.EventBus

/**
 * isShowErrorToast defaults to true, so every failure shows a toast unless the subclass passes
 * false.
 */
abstract class BaseHttpObserver<T>(
    private val isShowErrorToast: Boolean = true
) : Observer<HttpResult<T>> {
    abstract fun onError(exception: ApiException2)

    abstract fun onStart(d: Disposable)

    abstract fun onSuccess(t: T?)
    override fun onSubscribe(d: Disposable) {
        onStart(d)
    }

    override fun onNext(result: HttpResult<T>) {
        if (result.success) {
            onSuccess(result.data)
        } else {
            if (!TextUtils.isEmpty(result.code)) {
                val statusCode = result.code?.toInt()

                // Result code 600 is announced to the app as an AppOutEvent on the event bus
                if (statusCode != null && statusCode == 600) {
                    val event = AppOutEvent()
                    EventBus.getDefault().post(event)
                }
            }


            // A null or empty code falls back to -1024, so the subclass still gets a numeric code
            // together with the server message.
            if (!TextUtils.isEmpty(result.code)) {
                handleError(
                    ApiException2(
                        code = result.code!!.toInt(),
                        displayMsg = result.msg
                    )
                )
            } else {
                handleError(ApiException2(-1024, result.msg))
            }
        }
    }

    override fun onError(e: Throwable) {
        Logger.d(
            "HTTP RxObserver Error：",
            e.localizedMessage + " : " + e.message + " : " + e.stackTrace
        )

        // A Throwable that is already an ApiException2 passes through unchanged, and anything else
        // is wrapped.
        val exception = e as? ApiException2 ?: ApiException2(e)

        handleError(exception)
    }

    private fun handleError(exception: ApiException2) {
        if (isShowErrorToast) {
            exception.displayMsg?.let { message -> ToastUtils3.show(message) }
        }
        exception.logError()
        onError(exception)
    }

    override fun onComplete() {
    }
}
