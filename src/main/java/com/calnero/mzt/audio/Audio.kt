/*
 * One course audio in the player's queue: the course id, its cover (the expert's avatar), its
 * name and the address of the sound file. duration is filled in (milliseconds) once playback of
 * the item has started.
 */
package com.calnero.mzt.audio

data class Audio(
    val id: String?,
    val cover: String?,
    val name: String?,
    val audioUrl: String
) {
    var duration: Int = 0
}
