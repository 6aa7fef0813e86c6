/*
 * The learning college page's list, one row per LearnCollegeBean by its viewType(): 1 the banner,
 * 2 the channel tabs (CollegeTabAdapter) with the channel's recommended audio course
 * (LearnAudioView) under them, 3 one course. Taps on a channel and on a course row go to the
 * LearnCollegeListener.
 */
package com.calnero.mzt.mvp.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calnero.mzt.R
import com.calnero.mzt.entity.LearnCollegeBean
import com.calnero.mzt.mvp.ui.adapter.holder.CollegeHolderBanner
import com.calnero.mzt.mvp.ui.adapter.holder.CollegeHolderVerItem
import com.calnero.mzt.widget.LearnAudioView
import com.taltevan.course.entity.Channel
import com.taltevan.course.entity.Course

/**
 * Each entry of data is one row, in the same order. The listener gets course taps from type 3 rows
 * and is also handed to every CollegeTabAdapter built for a channel row.
 */
class LearnCollegeAdapter(private val data: List<LearnCollegeBean>, private val listener: LearnCollegeListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = data.size

    /**
     * A null viewType() falls back to 3, so such an item is drawn as a course row; any number
     * other than 1 or 2 also reaches the else branch of onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int = data[position].viewType() ?: 3

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            1 -> CollegeHolderBanner(inflater.inflate(R.layout.item_college_banner, parent, false), null)
            // The channel row has no holder class of its own, so onBindViewHolder looks up its
            // views by id each time it binds.
            2 -> object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_college_learn_channel, parent, false)) {}
            else -> CollegeHolderVerItem(inflater.inflate(R.layout.item_college_ver_item, parent, false),
                object : CollegeHolderVerItem.OnCourseClickListener {
                    override fun onCourseClick(course: Course?) {
                        listener.onCourseClick(course)
                    }
                })
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        // The holder's class, not the view type, picks how a row is bound. The anonymous channel
        // holder lands in else, and a course row is bound only when recommend() is non-null.
        when (holder) {
            is CollegeHolderBanner -> holder.bindBanners(item.banner(), 2)
            is CollegeHolderVerItem -> item.recommend()?.let { holder.bindCourse(it) }
            else -> {
                holder.itemView.findViewById<RecyclerView>(R.id.item_college_learn_channel_tabs).apply {
                    // A new layout manager and tab adapter are made on every bind. toMutableList
                    // copies the channels, and a null channel list stays null.
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    adapter = CollegeTabAdapter(item.channel()?.toMutableList(), listener)
                }
                val audio = holder.itemView.findViewById<LearnAudioView>(R.id.item_college_learn_channel_audio)
                val course = item.recommend()
                // With no recommended course, for example when recommend() is null, the audio view
                // is hidden and bindCourse is skipped.
                audio.visibility = if (course == null) View.GONE else View.VISIBLE
                course?.let { audio.bindCourse(it, 0) }
            }
        }
    }

    interface LearnCollegeListener {
        fun onChannelClick(channel: Channel)

        fun onCourseClick(course: Course?)
    }
}
