/*
 * Callbacks of the video converter. VelreZoCallback receives each conversion's result code with
 * the video it was for: 0 done, 1 image folder missing, 2 image folder empty, any other value the
 * encoder's own error code (4: the encoder component failed).
 */
package velrezo

import com.senz.velrezo.VideoBean

object CallBackConstant {
    interface VelreZoCallback {
        fun onResult(result: Int, video: VideoBean?)
    }
}
