/*
 * A view that shows one item of any type and can refresh.
 */
package messaging

interface ItemView {
    fun showItem(itemData: Any)
    fun refresh()
}
