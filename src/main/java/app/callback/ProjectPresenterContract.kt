/*
 * Requests of ProjectPresenter: a page of the item centre of one kind, and leaving feedback.
 */
package app.callback

interface ProjectPresenterContract {
    fun loadItems(itemType: String, pageIndex: Int, pageSize: Int)

    fun submitFeedback(content: String?)
}
