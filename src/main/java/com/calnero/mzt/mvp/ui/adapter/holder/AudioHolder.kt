/*
 * Binds one audio course row in a RecyclerView and routes taps on it to
 * AudioAdapter.OnItemActionListener. The constructor registers this holder as the click listener
 * for the whole row and for the play, like, collection and share areas. bind fills every field
 * from a Course and stores it, and the three update methods refresh only the like, collection or
 * share part. Each of these writes the same course field that onClick reads, so a tap always
 * reports the Course passed last.
 */
package com.calnero.mzt.mvp.ui.adapter.holder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.NonNull
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.taltevan.base.glide.loadCenterCropResource
import com.taltevan.course.entity.Course
import com.calnero.mzt.R
import com.calnero.mzt.audio.secToChineseDuration
import com.calnero.mzt.mvp.ui.adapter.AudioAdapter
import java.text.SimpleDateFormat

class AudioHolder(
    @NonNull itemView: View,
    listener: AudioAdapter.OnItemActionListener
) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
    private var view: View? = itemView
    private var listener: AudioAdapter.OnItemActionListener? = listener
    private var course: Course? = null

    /**
     * Created on the first bind and reused for later binds of this holder. The pattern gives a
     * four-digit year, a two-digit month and a two-digit day, separated by dots.
     */
    private val format: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy.MM.dd")
    }

    init {
        itemView.setOnClickListener(this)
        view?.findViewById<LinearLayout>(R.id.item_audio_play)
            ?.setOnClickListener(this)
        view?.findViewById<LinearLayout>(R.id.item_audio_like)
            ?.setOnClickListener(this)
        view?.findViewById<LinearLayout>(R.id.item_audio_collection)
            ?.setOnClickListener(this)
        view?.findViewById<LinearLayout>(R.id.item_audio_share)
            ?.setOnClickListener(this)

    }

    /**
     * A null course only clears the stored course, and the views keep whatever the previous bind
     * wrote. Otherwise effectiveStartTime, fileLength and playRes() must be non-null, because each
     * one is forced with !!.
     */
    fun bind(course: Course?, position: Int) {
        this.course = course
        if (course != null) {
            // Holders are recycled, so both branches are needed to reset the line. INVISIBLE,
            // unlike GONE, keeps the line's space, so the first row lays out like the others.
            if (position == 0) {
                view?.findViewById<View>(R.id.item_audio_line1)
                    ?.visibility = View.INVISIBLE
            } else {
                view?.findViewById<View>(R.id.item_audio_line1)
                    ?.visibility = View.VISIBLE
            }
            // 时间
            view?.findViewById<TextView>(R.id.item_audio_quotes)
                ?.text = course.getTime(course.effectiveStartTime!!, format)
                .toString()
            // 标题
            view?.findViewById<TextView>(R.id.item_audio_title)
                ?.text = course.name
            // des
            view?.findViewById<TextView>(R.id.item_audio_des)
                ?.text = course.remark
            // 音频时长
            view?.findViewById<TextView>(R.id.item_audio_duration)
                ?.text = "音频时长${secToChineseDuration(course.fileLength!!)}"
            // 是否已听
            if (course.isStudyed == 1) {
                // Recycling is the reason here too: GONE hides a badge left over from an earlier
                // course that had been studied.
                view?.findViewById<TextView>(R.id.item_audio_leaned)
                    ?.visibility = View.VISIBLE
            } else {
                view?.findViewById<TextView>(R.id.item_audio_leaned)
                    ?.visibility = View.GONE
            }
            //点赞数量
            updateLikeState(course)
            //收藏数量
            updateCollectionState(course)
            //分享数量
            updateShareCount(course)
            //播放文案
            view?.findViewById<TextView>(R.id.item_audio_play_text)
                ?.text = course.playText()
            view?.findViewById<AppCompatImageView>(R.id.item_audio_play_imag)
                ?.loadCenterCropResource(course.playRes()!!)

        }
    }

    /**
     * Can be called without bind to refresh only the like area. isPraise == 1 picks the filled
     * icon; any other value, or a null course, picks the plain one.
     */
    fun updateLikeState(course: Course?) {
        this.course = course
        if (course?.isPraise == 1) {
            view?.findViewById<AppCompatImageView>(R.id.item_audio_like_image)
                ?.loadCenterCropResource(R.mipmap.course_thumbs_1_ic)
        } else {
            view?.findViewById<AppCompatImageView>(R.id.item_audio_like_image)
                ?.loadCenterCropResource(R.mipmap.course_thumbs_ic)
        }
        view?.findViewById<TextView>(R.id.item_audio_like_text)
            ?.text = course?.praiseCount.toString()
    }

    /**
     * Works like updateLikeState but uses isFavorite and favoriteCount.
     */
    fun updateCollectionState(course: Course?) {
        this.course = course
        if (course?.isFavorite == 1) {
            view?.findViewById<AppCompatImageView>(R.id.item_audio_collection_imag)
                ?.loadCenterCropResource(R.mipmap.course_collect_1_ic)
        } else {
            view?.findViewById<AppCompatImageView>(R.id.item_audio_collection_imag)
                ?.loadCenterCropResource(R.mipmap.course_collect_ic)
        }
        view?.findViewById<TextView>(R.id.item_audio_collection_text)
            ?.text = course?.favoriteCount.toString()
    }

    fun updateShareCount(course: Course?) {
        this@AudioHolder.course = course
        view?.findViewById<TextView>(R.id.item_audio_share_text)
            ?.text = course?.shareCount.toString()
    }

    /**
     * Every branch returns, so one tap reaches at most one listener method. The clicked view is
     * compared by reference, first with itemView and then with each area looked up again.
     */
    override fun onClick(v: View?) {
        if (v == itemView) {
            listener?.onItemClick(course?.name, course?.id, course?.courseChannelId)
            return
        }
        if (v == view?.findViewById<LinearLayout>(R.id.item_audio_play)) {
            listener?.onPlayClick(course)
            return
        }
        if (v == view?.findViewById<LinearLayout>(R.id.item_audio_like)) {
            // A like tap on a course that is already liked is dropped, so onLikeClick is sent only
            // when isPraise is not 1.
            if (course?.isPraise == 1) {
                return
            }
            listener?.onLikeClick(course?.id)
            return
        }
        if (v == view?.findViewById<LinearLayout>(R.id.item_audio_collection)) {
            listener?.onCollectionClick(course?.id)
            return
        }
        if (v == view?.findViewById<LinearLayout>(R.id.item_audio_share)) {
            listener?.onShareClick(course)
            return
        }

    }
}
