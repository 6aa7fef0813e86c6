/*
 * What WebViewFragment asks of the screen that hosts it: load start and finish, a failed load
 * (show the error view), payments the page starts, leaving the page, the loading state, and the
 * common parameters (device, app and location facts) that go to the page as cookies beside the
 * token.
 */
package com.taltevan.bridge.fragment

interface WebViewListener {

    fun onLoadStart()

    fun onPageFinished()

    fun showErrorView()

    /** payType "WEIXIN" or "ALIPAY"; params is the payment JSON of the page. */
    fun pay(payType: String, params: String)

    fun handleBack()

    fun showLoading(isShow: Boolean)

    fun getCommonParams(): ArrayList<Pair<String, String>>
}
