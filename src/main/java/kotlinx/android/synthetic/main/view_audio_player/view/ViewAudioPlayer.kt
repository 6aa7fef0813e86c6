/*
 * Views of layout view_audio_player by id, in the way the Kotlin synthetic-views plugin gave them
 * (each a findViewById on the view that holds the layout).
 */
package kotlinx.android.synthetic.main.view_audio_player.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calnero.mzt.R
import com.calnero.mzt.mvp.ui.view.AudioSeekBar

val View.view_audio_player_play_ause: ImageView
    get() = findViewById(R.id.view_audio_player_play_ause)

val View.view_audio_player_seebar: AudioSeekBar
    get() = findViewById(R.id.view_audio_player_seebar)

val View.view_audio_player_time_cur: TextView
    get() = findViewById(R.id.view_audio_player_time_cur)

val View.view_audio_player_time_total: TextView
    get() = findViewById(R.id.view_audio_player_time_total)
