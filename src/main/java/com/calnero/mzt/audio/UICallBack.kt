/*
 * Player state changes that AudioPlayControl reports to every registered view: the source is being
 * prepared, playback started (duration known), resumed, paused, stopped, or the queue is over.
 */
package com.calnero.mzt.audio

interface UICallBack {
    fun onPrepare()

    fun onStartPlay()

    fun onPlay()

    fun onPause()

    fun onStop()

    fun onOver()
}
