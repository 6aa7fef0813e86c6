/*
 * Builds FFmpeg argument arrays. pictureToVideo encodes every .jpg in a folder, in name order (the
 * cached frames are named by their capture time), into an H.264 MP4 at the given frame rate.
 */
package util.executor

object VideoEncoder {

    /**
     * @param srcDir    folder of the images, ending in a separator
     * @param frameRate frames per second of the video
     * @param targetPath the MP4 file to write
     */
    @JvmStatic
    fun pictureToVideo(srcDir: String, frameRate: Int, targetPath: String?): Array<String> {
        return arrayOf(
            "ffmpeg", "-y",
            "-framerate", frameRate.toString(),
            "-pattern_type", "glob",
            "-i", srcDir + "*.jpg",
            "-c:v", "libx264",
            "-pix_fmt", "yuv420p",
            "-r", frameRate.toString(),
            targetPath ?: ""
        )
    }
}
