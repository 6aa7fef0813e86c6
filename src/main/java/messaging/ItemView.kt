/*
 * A view that confirms the deletion of one item of any type and can refresh.
 */
package messaging

interface ItemView {
    fun confirmDelete(item: Any)
    fun refresh()
}
