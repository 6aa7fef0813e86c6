/*
 * Views of layout activity_audio_list by id, in the way the Kotlin synthetic-views plugin gave them (each a
 * findViewById on the activity).
 */
package kotlinx.android.synthetic.main.activity_audio_list

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.calnero.mzt.R
import com.calnero.mzt.mvp.ui.view.AudioPlayPopupView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.taltevan.common.mvp.ui.view.CustomEmptyView
import com.taltevan.common.widgets.TitleTextBarView

/**
 * Extension properties that find the audio list screen's views on the receiving activity by id,
 * with a fresh findViewById on every read and no caching.
 */
val Activity.activity_audio_list_title: TitleTextBarView
    get() = findViewById(R.id.activity_audio_list_title)

val Activity.activity_audio_list_refresh_layout: SmartRefreshLayout
    get() = findViewById(R.id.activity_audio_list_refresh_layout)

/**
 * This can be read only after setContentView has set a layout holding this id, because the lookup
 * searches the current content.
 */
val Activity.activity_audio_list_recycler_view: RecyclerView
    get() = findViewById(R.id.activity_audio_list_recycler_view)

val Activity.activity_audio_list_empty_view: CustomEmptyView
    get() = findViewById(R.id.activity_audio_list_empty_view)

/**
 * Each read runs the lookup again, so code that touches the popup often can hold it in a local.
 */
val Activity.activity_audio_list_play_popupview: AudioPlayPopupView
    get() = findViewById(R.id.activity_audio_list_play_popupview)
