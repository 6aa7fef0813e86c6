/*
 * Playback events that AudioPlayerService reports to its bound client (AudioPlayControl):
 * a source is being prepared, playing started for a new source, playing resumed, paused, and the
 * source played to its end.
 */
package com.calnero.mzt.audio

interface PlayCallBack {
    fun onPrepare()

    fun onStartPlay()

    fun onPlay()

    fun onPause()

    fun onOver()
}
