/*
 * Base RxJava observer for API calls that return BaseModule. A response whose code matches either
 * success code goes to the subclass's onSuccess, and any other code goes to onFail. A thrown error
 * is classified into an ErrorType, shown as a toast and then reported as onFail(null). Every toast
 * shares one static timestamp, which throttles the error messages.
 */
package api.client;

import com.google.gson.JsonParseException;
import com.calnero.basemodule.module.BaseModule;

import app.utils.LogUtil;
import app.utils.ToastUtil;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.ParseException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class ResultObserver<T> implements Observer<BaseModule<T>> {

    /**
     * Shared by every observer, so a toast from one call suppresses network-error toasts from any
     * other call for 10 seconds.
     */
    public static long mTimeStamp = 0;

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(BaseModule<T> data) {
        // altSuccessCode is 0 unless it is assigned elsewhere, so a response code of 0 also counts
        // as success.
        if (data.code == ResultCode.altSuccessCode || data.code == ResultCode.successCode) {
            onSuccess(data);
        } else {
            onFail(data);
        }
    }

    @Override
    public void onError(Throwable t) {
        LogUtil.e("异常错误：" + t);
        ErrorType errorType;
        // A socket timeout is an InterruptedIOException, so it lands in CONNECT_TIMEOUT.
        if (t instanceof HttpException || t instanceof SSLHandshakeException) {
            errorType = ErrorType.BAD_NETWORK;
        } else if (t instanceof ConnectException || t instanceof UnknownHostException) {
            errorType = ErrorType.CONNECT_ERROR;
        } else if (t instanceof InterruptedIOException) {
            errorType = ErrorType.CONNECT_TIMEOUT;
        } else if (t instanceof JsonParseException
                || t instanceof JSONException
                || t instanceof ParseException) {
            errorType = ErrorType.PARSE_ERROR;
        } else {
            errorType = ErrorType.UNKNOWN_ERROR;
        }
        onException(errorType);
        // Passing null lets subclasses that override onFail react to transport errors too; the
        // base onFail ignores null.
        onFail(null);
    }

    @Override
    public void onComplete() {

    }

    public abstract void onSuccess(BaseModule<T> data);

    public void onFail(BaseModule<T> data) {
        if (data == null) {
            return;
        }
        mTimeStamp = System.currentTimeMillis();
        ToastUtil.getInstance().show(data.msg);
    }

    public void onException(ErrorType errorType) {
        long currentTime = System.currentTimeMillis();
        // Example: a failure toast at 0 s blocks an error toast at 4 s, while one at 11 s is shown
        // and restarts the 10-second window.
        if (currentTime - mTimeStamp < 10 * 1000) {
            return;
        }
        mTimeStamp = System.currentTimeMillis();
        ToastUtil.getInstance().show(errorType.message);
    }

    public enum ErrorType {

        // 请求错误
        PARSE_ERROR("解析数据失败"),
        BAD_NETWORK("网络不给力，请稍后重试"),
        CONNECT_ERROR("链接服务器失败，请稍后重试"),
        CONNECT_TIMEOUT("连接超时"),
        // 未知错误
        UNKNOWN_ERROR("未知错误"),
        ;

        // 构造方法
        ErrorType(String message) {
            this.message = message;
        }

        // 成员变量
        public String message;
    }
}
