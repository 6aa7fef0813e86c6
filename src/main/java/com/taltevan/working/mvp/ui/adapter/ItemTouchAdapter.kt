/*
 * A RecyclerView adapter whose rows can be reordered by dragging: ProductItemTouchCallback calls
 * onItemMove for each step of a drag, and the subclass moves the item in its data and notifies.
 */
package com.taltevan.working.mvp.ui.adapter

import androidx.recyclerview.widget.RecyclerView

abstract class ItemTouchAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    /** Moves the item at [fromPosition] to [toPosition]. */
    abstract fun onItemMove(fromPosition: Int, toPosition: Int)
}
