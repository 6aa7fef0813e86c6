/*
 * Adapter of the short-video list: one full-screen item per course with its player, title and
 * like / collect / share bar. The first item starts playing as soon as it is bound the first
 * time; afterwards the screen activates the item that snaps into view (setActive) and releases the
 * ones that leave it. Taps on like and collect go to the listener, which answers through
 * refreshLike / refreshCollect: the adapter changes the course data and the holder on screen
 * redraws from it.
 */
package com.taltevan.course.mvp.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import com.taltevan.base.glide.loadCrossFade
import com.taltevan.common.entity.ListResponse
import com.taltevan.course.R
import com.taltevan.course.entity.Course
import com.taltevan.course.mvp.ui.view.LikeCollectShareView
import com.taltevan.course.mvp.ui.view.video.CustomVideoView

class SmallVideoListActAdapter(private val listener: OnCourseActionListener?) :
    RecyclerView.Adapter<SmallVideoListActAdapter.SmallVideoItemView>() {

    interface OnCourseActionListener {
        /** The course whose item became the playing one. */
        fun onCourseSelected(course: Course)

        /** Collect (or un-collect) tapped. */
        fun onCourseCollect(course: Course)

        /** Like tapped on the playing course. */
        fun onCourseLike(course: Course)
    }

    private val data = ArrayList<Course>()

    /** True until the first item has been started once. */
    private var firstStart = true

    /** Replaces the list (first page) or appends a page; a null reply keeps the list unless it is a first page. */
    fun setData(isLoadMore: Boolean, listResponse: ListResponse<Course>?) {
        if (!isLoadMore) {
            data.clear()
            firstStart = true
        }
        listResponse?.rows?.let { rows -> data.addAll(rows.filter { row -> data.none { it.id == row.id } }) }
        notifyDataSetChanged()
    }

    /** True when the item at position is one of the last two, so the next page should come. */
    fun shouldLoadMore(position: Int): Boolean = position >= data.size - 2

    /** Flips the favourite state of the course and its count. */
    fun refreshCollect(courseId: String) {
        data.firstOrNull { it.id == courseId }?.let {
            if (it.isFavorite == 1) {
                it.isFavorite = 0
                it.favoriteCount = (it.favoriteCount - 1).coerceAtLeast(0)
            } else {
                it.isFavorite = 1
                it.favoriteCount = it.favoriteCount + 1
            }
        }
    }

    /** Marks the course as liked and counts the like. */
    fun refreshLike(courseId: String) {
        data.firstOrNull { it.id == courseId }?.let {
            if (it.isPraise != 1) {
                it.isPraise = 1
                it.praiseCount = it.praiseCount + 1
            }
        }
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SmallVideoItemView {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.course_item_small_video, parent, false)
        return SmallVideoItemView(view)
    }

    override fun onBindViewHolder(holder: SmallVideoItemView, position: Int) {
        holder.bind(data[position])
        if (position == 0 && firstStart) {
            firstStart = false
            holder.setActive(true)
        }
    }

    inner class SmallVideoItemView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val player: CustomVideoView = itemView.findViewById(R.id.course_item_small_video_player)
        private val title: TextView = itemView.findViewById(R.id.course_item_small_video_title)
        private val bar: LikeCollectShareView = itemView.findViewById(R.id.course_item_small_video_lcs)
        private var course: Course? = null

        fun bind(course: Course) {
            this.course = course
            title.text = course.displayName
            player.setUp(course.filePath, course.name, Jzvd.SCREEN_NORMAL)
            player.posterImageView.loadCrossFade(course.picPropaganda ?: course.thumbnail)
            bar.setData(course)
            bar.setOnLCSViewListener(object : LikeCollectShareView.Listener {
                override fun onLike() {
                    listener?.onCourseLike(course)
                }

                override fun onCollect() {
                    listener?.onCourseCollect(course)
                }

                override fun onShare() {
                }
            })
        }

        /** Starts (true) or stops (false) this item's video; starting also tells the listener. */
        fun setActive(active: Boolean) {
            val c = course ?: return
            if (active) {
                player.startVideo()
                listener?.onCourseSelected(c)
            } else {
                player.reset()
            }
        }

        /** Stops the video of an item that left the screen. */
        fun release() {
            player.reset()
        }

        fun refreshCollect(courseId: String) {
            if (course?.id == courseId) bar.setData(course)
        }

        fun refreshLike(courseId: String) {
            if (course?.id == courseId) bar.setData(course)
        }
    }
}
