/*
 * Callback invoked with the new total count whenever it changes.
 */
package messaging

interface TotalListener {
    fun onTotalChanged(total: Int)
}
