/*
 * Turns a directory of images into a video. convert first checks the image directory and reports
 * result 1 (missing) or 2 (empty) straight to the callback. Otherwise it builds a command with
 * VideoEncoder at 14 fps and hands it to the FfmpegRunner, which is given this task's main-looper
 * handler. The runner's results come back through that handler. The video field is shared between
 * convert and the handler and is read when each message arrives; the result (1112) is a run's last
 * message, and VideoSaver starts the next convert only on it, so each message reports its own video.
 */
package velrezo

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.report.ExamEventLogger
import app.utils.FileUtil
import app.utils.LogUtil
import com.senz.velrezo.VideoBean
import java.io.File
import app.ffmpeg.FfmpegRunner
import util.executor.VideoEncoder

internal class VelreZoTask constructor(mContext: Application, val callback: CallBackConstant.VelreZoCallback) {
    private val tag = VelreZoTask::class.simpleName

    /**
     * 转换器
     */
    private var converter: FfmpegRunner? = null

    /**
     * 视频转换帧率
     */
    private val frameRate = 14
    /**
     * 当前转换的视频信息
     */
    private var video: VideoBean? = null
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // 1112 forwards the Int in obj to the callback, while 2222 and 2223 only log a
            // saved-video event, and any other code is ignored.
            when (msg.what) {
                // 转换结果，obj 为结果码
                1112 -> {
                    val result: Int = msg.obj as Int
                    callback.onResult(result, video)
                }
                2222 -> {
                    ExamEventLogger.reportVideoSaved(video?.videoName, 0, "INFO", video?.videoPath)
                }
                2223 -> {
                    ExamEventLogger.reportVideoSaved(video?.videoName, 0, "RESULT_MSG", video?.videoPath)
                }
            }
        }
    }

    fun cancelTask() {
        LogUtil.e("$tag cancelTask")
    }

    fun convert(videoBean: VideoBean) {
        video = videoBean
        if (!FileUtil.isFileExists(videoBean.bitmapPath)) {
            // 图片目录不存在
            callback.onResult(1, video)
            return
        }
        val fileArr: Array<File>? = File(videoBean.bitmapPath!!).listFiles()
        // The file count is logged before the emptiness check, and a null listFiles result counts
        // as 0.
        ExamEventLogger.reportVideoSaveLocalFileNum("begin", video?.videoPath, fileArr?.size ?: 0)
        if (fileArr.isNullOrEmpty()) {
            // 目录中没有任何图片
            callback.onResult(2, video)
            return
        }
        val execCmd = VideoEncoder.pictureToVideo(videoBean.bitmapPath!! + File.separatorChar, frameRate,
            videoBean.videoPath)
        converter?.execute(execCmd)
    }

    init {
        // Property initializers and init blocks run in declaration order, so handler is already
        // built here and converter is non-null after construction.
        converter = FfmpegRunner(handler)
    }
}
