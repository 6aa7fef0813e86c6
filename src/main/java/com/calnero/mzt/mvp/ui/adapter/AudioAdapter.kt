/*
 * Rows of the daily audio list (AudioListActivity): one AudioHolder per Course of the shared data
 * list. The holders report taps through OnItemActionListener, which the adapter passes on to the
 * screen's ItemListener: row tap opens the course, play starts or toggles playback, like praises
 * (the presenter's praiseCourse), collection toggles the favorite (toggleFavorite) and share
 * shares. updateCollect, updateShare and updatePraise change one course in place and redraw only
 * its row.
 */
package com.calnero.mzt.mvp.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.date.ToastUtils3
import com.calnero.mzt.R
import com.calnero.mzt.mvp.ui.adapter.holder.AudioHolder
import com.taltevan.course.entity.Course

class AudioAdapter(
    private val data: List<Course>,
    private val listener: ItemListener?
) : RecyclerView.Adapter<AudioHolder>() {

    /** What a row reports; the adapter turns it into ItemListener calls. */
    interface OnItemActionListener {
        fun onItemClick(name: String?, courseId: String?, channelId: Int?)
        fun onPlayClick(course: Course?)
        fun onLikeClick(courseId: String?)
        fun onCollectionClick(courseId: String?)
        fun onShareClick(course: Course?)
    }

    /** What the screen does with the taps. */
    interface ItemListener {
        fun onCoursePraise(courseId: String?)
        fun onCourseFavoriteToggle(courseId: String?)
        fun onCourseClick(itemId: String?, courseId: String?, index: Int?)
        fun onStartPlay(course: Course?)
        fun onCourseShare(course: Course?)
    }

    private val actions = object : OnItemActionListener {
        override fun onItemClick(name: String?, courseId: String?, channelId: Int?) {
            listener?.onCourseClick(name, courseId, channelId)
        }

        override fun onPlayClick(course: Course?) {
            listener?.onStartPlay(course)
        }

        override fun onLikeClick(courseId: String?) {
            listener?.onCoursePraise(courseId)
        }

        override fun onCollectionClick(courseId: String?) {
            listener?.onCourseFavoriteToggle(courseId)
        }

        override fun onShareClick(course: Course?) {
            listener?.onCourseShare(course)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioHolder =
        AudioHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_audio, parent, false), actions)

    override fun onBindViewHolder(holder: AudioHolder, position: Int) {
        holder.bind(data[position], position)
    }

    override fun getItemCount(): Int = data.size

    /**
     * Toggles the favorite of the course with courseId (count up or down by one) and redraws its
     * collection area. showToast is true for the screen's own requests, which tell the user.
     */
    fun updateCollect(recyclerView: RecyclerView, courseId: String?, showToast: Boolean) {
        val index = indexOf(courseId) ?: return
        val course = data[index]
        if (course.isFavorite == 1) {
            course.isFavorite = 0
            course.favoriteCount = maxOf(0, course.favoriteCount - 1)
            if (showToast) ToastUtils3.show("已取消收藏")
        } else {
            course.isFavorite = 1
            course.favoriteCount++
            if (showToast) ToastUtils3.show("收藏成功")
        }
        val holder = recyclerView.findViewHolderForAdapterPosition(index) as? AudioHolder
        if (holder != null) holder.updateCollectionState(course) else notifyItemChanged(index)
    }

    /** Counts one more share of the course with courseId and redraws its share count. */
    fun updateShare(recyclerView: RecyclerView, courseId: String?) {
        val index = indexOf(courseId) ?: return
        val course = data[index]
        course.shareCount++
        val holder = recyclerView.findViewHolderForAdapterPosition(index) as? AudioHolder
        if (holder != null) holder.updateShareCount(course) else notifyItemChanged(index)
    }

    /** Marks the course with courseId as liked (once) and redraws its like area. */
    fun updatePraise(recyclerView: RecyclerView, courseId: String?) {
        val index = indexOf(courseId) ?: return
        val course = data[index]
        if (course.isPraise == 1) return
        course.isPraise = 1
        course.praiseCount++
        val holder = recyclerView.findViewHolderForAdapterPosition(index) as? AudioHolder
        if (holder != null) holder.updateLikeState(course) else notifyItemChanged(index)
    }

    private fun indexOf(courseId: String?): Int? {
        if (courseId == null) return null
        val index = data.indexOfFirst { it.id == courseId }
        return if (index < 0) null else index
    }
}
