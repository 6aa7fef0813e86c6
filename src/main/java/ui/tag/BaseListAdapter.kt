/*
 * Base for adapters that build each item's view in code: it holds the context and the data list,
 * answers count, item and id from the list, and asks the subclass for a new view per position
 * through createItemView.
 */
package ui.tag

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

abstract class BaseListAdapter<T>(
    protected val context: Context,
    protected val data: MutableList<T>
) : BaseAdapter() {

    abstract fun createItemView(position: Int): View

    override fun getCount(): Int = data.size

    override fun getItem(position: Int): T = data[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View =
        createItemView(position)
}
