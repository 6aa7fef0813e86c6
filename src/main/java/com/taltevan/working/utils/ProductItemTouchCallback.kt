/*
 * ItemTouchHelper callback for the reorderable product and category lists. Rows move only up and
 * down and are never swiped away. A move is handed to the list's ItemTouchAdapter, which reorders
 * its data; the dragged holder, when it implements ItemTouchStateListener, hears when the drag
 * starts and when it ends. Drags are started by the rows themselves (startDrag on a long press),
 * so ItemTouchHelper's own long-press drag is off.
 */
package com.taltevan.working.utils

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.taltevan.working.mvp.ui.adapter.ItemTouchAdapter

class ProductItemTouchCallback(private val dragEnabled: Boolean) : ItemTouchHelper.Callback() {

    /** Implemented by row holders that change their look while dragged. */
    interface ItemTouchStateListener {
        /** The row was picked up for dragging. */
        fun onItemSelected(holder: RecyclerView.ViewHolder?)

        /** The row was let go; the list now has its new order. */
        fun onItemClear(viewHolder: RecyclerView.ViewHolder)
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val dragFlags = if (dragEnabled) ItemTouchHelper.UP or ItemTouchHelper.DOWN else 0
        return makeMovementFlags(dragFlags, 0)
    }

    override fun isLongPressDragEnabled(): Boolean = false

    override fun isItemViewSwipeEnabled(): Boolean = false

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val adapter = recyclerView.adapter as? ItemTouchAdapter<*> ?: return false
        adapter.onItemMove(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            (viewHolder as? ItemTouchStateListener)?.onItemSelected(viewHolder)
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        (viewHolder as? ItemTouchStateListener)?.onItemClear(viewHolder)
    }
}
