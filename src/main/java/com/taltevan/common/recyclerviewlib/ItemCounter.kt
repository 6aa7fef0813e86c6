/*
 * Declares one method through which an item reports its view type to BaseAdapter.
 */
package com.taltevan.common.recyclerviewlib

interface ItemCounter {
    fun getViewType(): Int
}
