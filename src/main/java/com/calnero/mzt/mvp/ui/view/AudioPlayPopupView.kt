/*
 * The player bar at the bottom of the audio list: it plays the list it is given through the shared
 * AudioPlayControl, shows the current title with a play/pause button and a close button, and
 * reports each change of the current course to the screen's PlayerCallback (playing, paused,
 * stopped). It stays hidden until something is played.
 */
package com.calnero.mzt.mvp.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.date.Logger
import com.calnero.mzt.R
import com.calnero.mzt.audio.Audio
import com.calnero.mzt.audio.AudioPlayControl
import com.calnero.mzt.audio.UICallBack
import com.calnero.mzt.mvp.ui.activity.AudioListActivity

class AudioPlayPopupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), UICallBack {

    private var playerCallback: AudioListActivity.PlayerCallback? = null
    private val titleView: TextView
    private val playButton: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_audio_play_popup, this)
        titleView = findViewById(R.id.view_audio_play_popup_title)
        playButton = findViewById(R.id.view_audio_play_popup_play)
        playButton.setOnClickListener { togglePlay() }
        findViewById<ImageView>(R.id.view_audio_play_popup_close).setOnClickListener { close() }
        if (AudioPlayControl.INSTANCE.dataSource == null) visibility = GONE
    }

    fun setPlayerCallback(callback: AudioListActivity.PlayerCallback?) {
        playerCallback = callback
    }

    /** Starts the given list from its first track; the bar shows its title. */
    fun play(list: MutableList<Audio>) {
        if (list.isEmpty()) return
        AudioPlayControl.INSTANCE.registerCallback(this)
        try {
            AudioPlayControl.INSTANCE.setDataSource(list)
            titleView.text = list[0].name
            visibility = VISIBLE
        } catch (e: RuntimeException) {
            // No network (or no source): nothing starts and the rows keep their state.
            Logger.error("audio play failed: ${e.message}")
        }
    }

    /** Pauses the current track or resumes it. */
    fun togglePlay() {
        if (AudioPlayControl.INSTANCE.dataSource == null) return
        AudioPlayControl.INSTANCE.registerCallback(this)
        try {
            AudioPlayControl.INSTANCE.play()
        } catch (e: RuntimeException) {
            Logger.error("audio toggle failed: ${e.message}")
        }
    }

    /** The screen is going away: playback goes on in the background, this bar stops listening. */
    fun release() {
        AudioPlayControl.INSTANCE.unRegisterCallback(this)
    }

    fun onHostPause() {
        AudioPlayControl.INSTANCE.setBackground(true)
    }

    fun onHostResume() {
        if (AudioPlayControl.INSTANCE.playing() != true) AudioPlayControl.INSTANCE.setBackground(false)
        val current = AudioPlayControl.INSTANCE.dataSource
        if (current == null) {
            visibility = GONE
            return
        }
        AudioPlayControl.INSTANCE.registerCallback(this)
        visibility = VISIBLE
        titleView.text = current.name
        showPlaying(AudioPlayControl.INSTANCE.playing() == true)
    }

    private fun close() {
        val id = AudioPlayControl.INSTANCE.dataSource?.id
        try {
            AudioPlayControl.INSTANCE.stop()
        } catch (e: RuntimeException) {
            // Nothing was bound yet: there is nothing to stop.
            playerCallback?.onStop(id)
        }
        visibility = GONE
    }

    private fun currentId(): String? = AudioPlayControl.INSTANCE.dataSource?.id

    private fun showPlaying(playing: Boolean) {
        playButton.setImageResource(if (playing) R.mipmap.course_audio_pause_ic else R.mipmap.course_audio_play_ic)
    }

    override fun onPrepare() {
        titleView.text = AudioPlayControl.INSTANCE.dataSource?.name
    }

    override fun onStartPlay() {
        showPlaying(true)
        playerCallback?.onPlay(currentId())
    }

    override fun onPlay() {
        showPlaying(true)
        playerCallback?.onResumed(currentId())
    }

    /** A paused track keeps its row in the paused state (status 2). */
    override fun onPause() {
        showPlaying(false)
        playerCallback?.onPaused(currentId())
    }

    override fun onStop() {
        showPlaying(false)
        playerCallback?.onStop(currentId())
    }

    override fun onOver() {
        showPlaying(false)
        playerCallback?.onStop(currentId())
    }
}
