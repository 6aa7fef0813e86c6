/*
 * The message shape both ways across the JS bridge: the method name, whether the caller expects
 * an asynchronous answer, and a typed data payload. Gson reads and writes the fields; Kotlin code
 * uses both property access (bean.data) and the setters (setData, setAsync).
 */
package com.taltevan.bridge.js.entity;

public class JsNativeBean<T> {

    private String methodName;

    private boolean async;

    private T data;

    public JsNativeBean() {
    }

    public JsNativeBean(String methodName) {
        this.methodName = methodName;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public boolean getAsync() {
        return async;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
