/*
 * The view gets a success flag and a nullable URL, and the selection listener gets a single video
 * path.
 */
package mvp.contract

import basemodule.BaseView2

class VideoCallbacks {
    interface VideoResultListener : BaseView2 {
        fun onUrlResult(success: Boolean, url: String?)
    }

    interface VideoSelectListener {
        fun onVideoSelected(videoPath: String)
    }
}
