/*
 * Defines the view-holder contract that BaseAdapter builds by reflection. Subclasses look up child
 * views by id and set their text, color, image, background, visibility and checked state.
 */
package com.taltevan.common.recyclerviewlib

import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

abstract class BViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun <V : View> findViewById(@IdRes id: Int): V?
    abstract fun setText(@IdRes id: Int, text: String?): BViewHolder
    abstract fun setTextColor(@IdRes id: Int, @ColorInt color: Int): BViewHolder
    abstract fun setImageResource(@IdRes id: Int, @DrawableRes imageResId: Int): BViewHolder
    abstract fun setBackgroundResource(@IdRes id: Int, res: Int): BViewHolder
    abstract fun setVisibility(@IdRes id: Int, visible: Int): BViewHolder
    abstract fun setChecked(@IdRes id: Int, checked: Boolean): BViewHolder
}
