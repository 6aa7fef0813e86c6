/*
 * Adds one result method, a success flag plus a nullable message, to BaseCallback's contract.
 */
package app.callback

interface ResultCallback : BaseCallback {
    fun onResult(success: Boolean, msg: String?)
}
