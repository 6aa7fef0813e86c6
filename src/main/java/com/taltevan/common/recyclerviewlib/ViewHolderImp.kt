/*
 * Wraps a RecyclerView item view so each child is searched for by id once and then served from a
 * per-holder cache. Chainable setters each resolve a child through findViewById and return the
 * holder. When the id is absent, or the view is the wrong widget type, a setter quietly does
 * nothing.
 */
package com.taltevan.common.recyclerviewlib

import android.util.SparseArray
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import org.jetbrains.anko.imageResource

/**
 * RecyclerView ViewHolderImp
 * <p>
 */
class ViewHolderImp(view: View) : BViewHolder(view) {

    // View cache
    private val viewCache: SparseArray<View> by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        SparseArray<View>()
    }

    override fun <V : View> findViewById(id: Int): V? {
        // On a cache hit the view-tree search is skipped. On a miss, the result of
        // itemView.findViewById is stored under the id so later calls reuse it.
        val cacheView = viewCache.get(id) ?: itemView.findViewById<V>(id).also { viewCache.put(id, it) }
        return cacheView as? V
    }

    override fun setVisibility(id: Int, visible: Int): BViewHolder {
        findViewById<View>(id)?.visibility = visible
        return this
    }

    override fun setText(id: Int, text: String?): BViewHolder {
        val v = findViewById<View>(id)
        // A view that is not a TextView is skipped without error, and the holder is still returned
        // for chaining.
        if (v is TextView) v.text = text
        return this
    }

    override fun setChecked(id: Int, checked: Boolean): BViewHolder {
        val v = findViewById<View>(id)
        if (v is Checkable) v.isChecked = checked
        return this
    }

    override fun setTextColor(id: Int, color: Int): BViewHolder {
        val v = findViewById<View>(id)
        if (v is TextView) v.setTextColor(color)
        return this
    }

    /**
     * 设置图片资源
     */
    override fun setImageResource(id: Int, imageResId: Int): BViewHolder {
        val v = findViewById<View>(id)
        if (v is ImageView) v.imageResource = imageResId
        return this
    }

    override fun setBackgroundResource(id: Int, res: Int): BViewHolder {
        findViewById<View>(id)?.setBackgroundResource(res)
        return this
    }
}
