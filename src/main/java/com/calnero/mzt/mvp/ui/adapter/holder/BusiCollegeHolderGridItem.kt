/*
 * The famous-courses row of the business college page: a two-column grid of course tiles
 * (CollegeHolderGridItem); a tap on a tile goes to the page listener's onCourseSelected.
 */
package com.calnero.mzt.mvp.ui.adapter.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calnero.mzt.R
import com.calnero.mzt.mvp.ui.adapter.BusiCollegeAdapter
import com.taltevan.course.entity.Course

class BusiCollegeHolderGridItem(view: View, private val listener: BusiCollegeAdapter.BusiCollegeListener) :
    RecyclerView.ViewHolder(view) {

    private val courses: MutableList<Course> = mutableListOf()

    private val grid: RecyclerView = view.findViewById(R.id.item_college_busi_grid_list)

    init {
        view.findViewById<TextView>(R.id.item_college_busi_grid_title)?.text = "名家课程"
        grid.layoutManager = GridLayoutManager(view.context, 2)
        grid.adapter = object : RecyclerView.Adapter<CollegeHolderGridItem>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollegeHolderGridItem {
                val item = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_college_grid_item, parent, false)
                return CollegeHolderGridItem(item, object : CollegeHolderGridItem.ItemClickListener {
                    override fun onItemClick(course: Course?) {
                        listener.onCourseSelected(course)
                    }
                })
            }

            override fun onBindViewHolder(holder: CollegeHolderGridItem, position: Int) {
                holder.bind(courses[position])
            }

            override fun getItemCount(): Int = courses.size
        }
    }

    /**
     * Replaces the tiles with data. With scrollToTop the grid also goes back to its first tile (a
     * full bind); without it the tiles are swapped in place (an update of a row already shown).
     */
    fun bindCourses(data: List<Course>?, scrollToTop: Boolean) {
        courses.clear()
        data?.let { courses.addAll(it) }
        grid.adapter?.notifyDataSetChanged()
        if (scrollToTop && courses.isNotEmpty()) {
            grid.scrollToPosition(0)
        }
    }
}
