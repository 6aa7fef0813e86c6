/*
 * Playback contract: callers set a source with setDataSource, then play, pause, stop or seek, and
 * get events through the registered PlayCallBack.
 */
package com.calnero.mzt.audio

interface IAudioService {

    fun playOrPause(): Unit

    fun stopPlay(): Unit

    fun seekTo(progress: Int): Unit

    fun setPlayCallBack(callback: PlayCallBack): Unit

    fun getPosition(): Int?

    fun getDuration(): Int?

    fun isPlaying(): Boolean?

    fun setDataSource(path: String, start: Boolean): Unit

    fun openNotification(title: String, des: String): Unit
}
