/*
 * What a web page may ask the app to do on its behalf: start a payment, authorize a WeChat
 * invoice, share. Implementations are handed to the web view as a JavaScript interface.
 */
package app.jsbridge

interface JsAppCallback {
    /** payType names the payment channel, params is the channel's order JSON. */
    fun appPay(payType: String, params: String)

    fun wxInvoiceAuthFromApp(res: String)

    fun shareFromApp(res: String)
}
