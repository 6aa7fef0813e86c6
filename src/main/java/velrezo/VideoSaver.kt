/*
 * Saves videos one at a time: save queues a VideoImagesDataBean, and the saver converts the queued
 * folders in order through one VelreZoTask, starting the next only when the previous one has
 * reported. Each result goes to the SaveCallback on the main thread together with the video it
 * was for. reset drops the videos that have not started; release also stops listening, so results
 * that still arrive are dropped.
 */
package velrezo

import android.app.Application
import com.calnero.baseprobe.ProbeModelEnum
import com.senz.velrezo.VideoBean
import com.senz.velrezo.VideoImagesDataBean
import java.util.ArrayDeque

class VideoSaver(
    context: Application,
    private val probeModel: ProbeModelEnum?,
    private var callback: SaveCallback?
) : CallBackConstant.VelreZoCallback {

    interface SaveCallback {
        fun onSaveResult(result: Int, videoBean: VideoBean)
    }

    private val task = VelreZoTask(context, this)
    private val pending = ArrayDeque<VideoBean>()
    private var current: VideoBean? = null
    private var seq = 0

    /** Queues a video; it starts at once when nothing else is converting. */
    fun save(data: VideoImagesDataBean) {
        seq++
        val bean = VideoBean(seq.toString(), data.videoName, data.videoPath, data.imageDir)
        pending.addLast(bean)
        if (current == null) {
            next()
        }
    }

    private fun next() {
        val bean = pending.pollFirst()
        current = bean
        if (bean != null) {
            task.convert(bean)
        }
    }

    override fun onResult(result: Int, video: VideoBean?) {
        val done = video ?: current
        current = null
        if (done != null) {
            callback?.onSaveResult(result, done)
        }
        if (callback != null) {
            next()
        }
    }

    /** Drops the queued videos; one already converting still reports. */
    fun reset() {
        pending.clear()
    }

    fun release() {
        pending.clear()
        callback = null
        task.cancelTask()
    }
}
