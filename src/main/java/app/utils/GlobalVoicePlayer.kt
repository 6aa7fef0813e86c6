/*
 * Keeps at most one MediaPlayer in player. play stops and releases any previous one, then creates
 * and starts a new one from the app context. Both stop and the completion listener end in release,
 * which clears the field so the next play starts fresh.
 */
package app.utils

import android.media.MediaPlayer
import com.calnero.basemodule.BaseApp

/**
 * 全局语音播放器，用于在应用的任何位置播放语音文件。
 * 同一时间只允许一个音频播放实例。
 */
object GlobalVoicePlayer {
    private var player: MediaPlayer? = null

    /**
     * 播放指定 resourceId 的音频文件。
     * 如果已有音频正在播放，则先停止并释放前一个音频。
     */
    fun play(resourceId: Int) {
        stop() // 1) Make sure we stop any currently playing audio and release resources.
        val ctx = BaseApp.getInstance()
        // When MediaPlayer.create returns null, the let block is skipped, player stays null and
        // nothing plays, without any error.
        player = MediaPlayer.create(ctx, resourceId)
        player?.let { mp ->
            // 2) Attach a completion listener
            mp.setOnCompletionListener { mediaPlayer ->
                onPlaybackCompleted(mediaPlayer)
            }
            // 3) Start playback
            mp.start()
            LogUtil.d("GlobalVoicePlayer Playback started $resourceId")
        }
    }

    /**
     * 停止并释放当前音频资源
     */
    fun stop() {
        player?.let { mp ->
            if (mp.isPlaying) {
                mp.stop()
                LogUtil.d("GlobalVoicePlayer Playback stopped")
            }
            // Release runs whether or not playback was active, so a paused or already completed
            // player is freed as well.
            release()
        }
    }

    /**
     * 释放 MediaPlayer
     */
    private fun release() {
        player?.release()
        // Once cleared, a later stop does nothing until play creates a new player.
        player = null
        LogUtil.d("GlobalVoicePlayer MediaPlayer released")
    }

    /**
     * 当 MediaPlayer 播放完成时回调
     */
    private fun onPlaybackCompleted(mediaPlayer: MediaPlayer) {
        LogUtil.d("GlobalVoicePlayer Playback completed")
        // 释放资源
        release()
    }

}
