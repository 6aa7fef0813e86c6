/*
 * What a player view shows on its play button: playing, or stopped (paused, finished or not
 * started).
 */
package com.calnero.mzt.audio

enum class PlayStatus {
    PLAY,
    STOP
}
