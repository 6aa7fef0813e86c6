/*
 * Shows one audio course as a card whose play button drives the shared AudioPlayControl player. A
 * tap on the card opens the course detail page, and a tap on the button starts, pauses or resumes
 * playback. After bindCourse stores the course, the view registers itself for player callbacks,
 * until it leaves the window.
 * Each callback checks whether the player's current source is this course before it switches the
 * button between play and pause.
 */
package com.calnero.mzt.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.date.ClickThrottle
import app.date.LogUtils
import app.date.ScreenUtils
import app.route.AppRouter
import com.taltevan.base.glide.loadCenterCropResource
import com.taltevan.common.event.CourseEvent
import com.taltevan.course.entity.Course
import com.taltevan.course.event.HomeAudioPlayEvent
import com.calnero.mzt.R
import com.calnero.mzt.audio.Audio
import com.calnero.mzt.audio.AudioPlayControl
import com.calnero.mzt.audio.PlayStatus
import com.calnero.mzt.audio.UICallBack
import org.greenrobot.eventbus.EventBus

class LearnAudioView : LinearLayout, UICallBack {

    /**
     * Set by bindCourse. While it is null, both click handlers do nothing.
     */
    private var mCourse: Course? = null
    /**
     * Stored by bindCourse. No other code in this class reads it.
     */
    private var mFrom = 0

    constructor(context: Context?): super(context){
        LayoutInflater.from(this.context).inflate(R.layout.item_college_learn_audio,this)
        val image = findViewById<AppCompatImageView>(R.id.item_college_learn_tab_audio_imag)
        val params = image.layoutParams
        // The image height keeps a 690:178 ratio to the screen width minus 30dp. For example, 1080
        // px minus 90 px is 990, and 990 × 178 / 690 gives 255 in integer arithmetic.
        params.height = (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(15f + 15f)) * 178/690
        findViewById<AppCompatImageView>(R.id.item_college_learn_tab_audio_imag)?.let {
            it.loadCenterCropResource(R.mipmap.ic_college_audio_2_bg)
        }
        // The whole card opens the detail page. The inner button has its own listener for
        // playback.
        setOnClickListener {
            openCourseDetail()
        }
        findViewById<LinearLayout>(R.id.shape_college_learn_audio_btn).setOnClickListener {
            toggleAudioPlay()
        }
    }

    private fun openCourseDetail(){
        // When the throttle returns true, the click is dropped as a repeat.
        if (ClickThrottle.getLastClickTime()) {
            return
        }
        val course = mCourse
        if (course != null) {
            AppRouter.openAudioDetail(course.id, false, true)
        }
    }

    constructor(context: Context?, attrs: AttributeSet?):super(context,attrs){
        LayoutInflater.from(this.context).inflate(R.layout.item_college_learn_audio,this)
        val image = findViewById<AppCompatImageView>(R.id.item_college_learn_tab_audio_imag)
        val params = image.layoutParams
        params.height = (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(15f + 15f)) * 178/690
        findViewById<AppCompatImageView>(R.id.item_college_learn_tab_audio_imag)?.let {
            it.loadCenterCropResource(R.mipmap.ic_college_audio_2_bg)
        }
        setOnClickListener {
            openCourseDetail()
        }
        findViewById<LinearLayout>(R.id.shape_college_learn_audio_btn).setOnClickListener {
            toggleAudioPlay()
        }

    }
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int):super(context,attrs,defStyleAttr){
        LayoutInflater.from(this.context).inflate(R.layout.item_college_learn_audio,this)
        val image = findViewById<AppCompatImageView>(R.id.item_college_learn_tab_audio_imag)
        val params = image.layoutParams
        params.height = (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(15f + 15f)) * 178/690
        findViewById<AppCompatImageView>(R.id.item_college_learn_tab_audio_imag)?.let {
            it.loadCenterCropResource(R.mipmap.ic_college_audio_2_bg)
        }
        setOnClickListener {
            openCourseDetail()
        }
        findViewById<LinearLayout>(R.id.shape_college_learn_audio_btn).setOnClickListener {
            toggleAudioPlay()
        }

    }

    private fun toggleAudioPlay(){
        if (ClickThrottle.getLastClickTime()) {
            return
        }
        val course = mCourse
        if (course != null) {
            // Nullable equals returns false when the player has no data source, so a fresh source
            // is loaded in that case.
            if (!AudioPlayControl.INSTANCE.dataSource?.id.equals(course.id)) {
                //播放
                try {
                    val list: MutableList<Audio> = java.util.ArrayList()
                    list.add(
                        Audio(
                            course.id,
                            course.expertVo?.avatarPath, course.name, course.filePath.orEmpty()
                        )
                    )
                    // Replaces the player's list with this single course. The PLAY event that
                    // follows asks listeners to start it.
                    AudioPlayControl.INSTANCE.setDataSource(list)
                    AudioPlayControl.INSTANCE.setBackground(true)
                    EventBus.getDefault().post(PlayStatus.PLAY)
                    // 播放音频课程事件
                    EventBus.getDefault().post(CourseEvent.COURSE_AUDIO_PLAY)
                } catch (e: Exception) {
                    e.message?.let { LogUtils.log(it) }
                }
            } else {
                try {
                    // The course is already loaded, so this delegates to play() on the existing
                    // source.
                    AudioPlayControl.INSTANCE.play()
                } catch (e: Exception) {
                    e.message?.let { LogUtils.log(it) }
                }

            }
        }
    }

    /**
     * Call this before any click or callback can act. It registers this view as a callback on
     * every call.
     */
    fun bindCourse(course: Course,from: Int){
        mCourse = course
        mFrom = from
        findViewById<TextView>(R.id.item_college_learn_tab_audio_name)?.text = course.name
        AudioPlayControl.INSTANCE.registerCallback(this)
        // The comparison with true treats a null playing() result as not playing. When the course
        // is not current, isCurrentAudio has already reset the button.
        if (isCurrentAudio() && AudioPlayControl.INSTANCE.playing() == true) {
            setPlayButtonState(true)
        }
    }

    /**
     * The shared player holds this view's callback only while the view is on screen, so a card
     * of a closed screen is not kept alive; one that comes back takes its callback again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (mCourse != null) AudioPlayControl.INSTANCE.registerCallback(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        AudioPlayControl.INSTANCE.unRegisterCallback(this)
    }

    /**
     * This has a side effect. When the player holds a different course or none, it resets the
     * button to the play state before it returns false.
     */
    private fun isCurrentAudio(): Boolean {
        mCourse?.let {
            if (AudioPlayControl.INSTANCE.dataSource?.id == it.id) {
                return true
            }
        }
        setPlayButtonState(false)
        return false
    }

    override fun onPrepare() {
        if (isCurrentAudio()) {
            setPlayButtonState(true)
        }
    }

    override fun onPlay() {
        if (isCurrentAudio()) {
            setPlayButtonState(true)
        }
    }

    override fun onPause() {
        if (isCurrentAudio()) {
            setPlayButtonState(false)
        }
    }

    override fun onStop() {
        if (isCurrentAudio()) {
            setPlayButtonState(false)
        }
    }

    override fun onOver() {
        if (isCurrentAudio()) {
            setPlayButtonState(false)
        }
    }

    /**
     * Only this callback also posts a HomeAudioPlayEvent carrying the course id.
     */
    override fun onStartPlay() {
        if (isCurrentAudio()) {
            setPlayButtonState(true)
            postHomeAudioPlayEvent()
        }
    }

    private fun postHomeAudioPlayEvent() {
        mCourse?.id?.let { EventBus.getDefault().post(HomeAudioPlayEvent(it)) }
    }

    /**
     * false shows the play icon with the "播放" label, and true shows the stop icon with the "暂停"
     * label.
     */
    private fun setPlayButtonState(isPlay: Boolean) {
        if (!isPlay){
            findViewById<AppCompatImageView>(R.id.shape_college_learn_audio_img_status).setImageResource(R.mipmap.college_learn_audio_play)
            findViewById<TextView>(R.id.college_learn_audio_status_text).text = "播放"
        }
        else{
            findViewById<AppCompatImageView>(R.id.shape_college_learn_audio_img_status).setImageResource(R.mipmap.college_learn_audio_stop)
            findViewById<TextView>(R.id.college_learn_audio_status_text).text = "暂停"
        }

    }

}
