/*
 * A response to a JS bridge request: same shape as the request, with copyRequest taking over the
 * request's method name and async flag so the page can match the answer; data carries the result.
 */
package com.taltevan.bridge.js.entity;

public class JsNativeResBean<T> extends JsNativeBean<T> {

    public void copyRequest(JsNativeBean<?> request) {
        if (request == null) {
            return;
        }
        setMethodName(request.getMethodName());
        setAsync(request.getAsync());
    }
}
