/*
 * What a JsAction may ask of the page that hosts it (the web view fragment): answer the page,
 * report an error, show a toast or a loading state, ask for permissions, pick images, switch
 * pull-to-refresh, close the page, reach the hosting fragment, hand a payment to the host and
 * tell the page that a request went through. Declared in Java so that Kotlin
 * callers can read the fragment both as `fragment` and as `getFragment()`.
 */
package com.taltevan.bridge.js.action;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.taltevan.bridge.js.entity.JnGalleryBean;

public interface JsActionCallback {

    /** The fragment that hosts the page, or null once it is gone. */
    Fragment getFragment();

    /** Sends a response JSON back to the page (asynchronous answer). */
    void onSuccess(String json);

    /** Reports a failed request to the user. */
    void onError(String msg);

    void showToast(String msg);

    void setLoading(boolean show);

    void setRefreshable(boolean refreshable);

    /** Asks for the permissions; tip is shown when the user has refused them for good. */
    void requestPermissions(String[] permissions, String tip, PermissionCallback callback);

    void pickImages(JnGalleryBean options, UriListCallback callback);

    /** Closes the page. */
    void close();

    /** Tells the page that the current request went through (an empty successful answer). */
    void success();

    /** Hands a payment request of the page (type and its parameters JSON) to the host. */
    void startPayment(String payType, String param);

    /** The host fragment's child fragment manager for dialogs, or null once the page is gone. */
    FragmentManager fragmentManager();

    /** Id of the page request being handled, or null when no page request is in progress. */
    String getRequestId();
}
