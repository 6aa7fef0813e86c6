/*
 * What a web page may ask about or do to its own page: read the device id, close the page.
 */
package app.jsbridge

interface JsWebCallback {
    fun getDeviceIdFromApp(): String?

    fun closePageFromApp()
}
