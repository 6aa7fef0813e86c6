/*
 * Receives the progress of an APK download on the main thread: 0..100 while the file comes in
 * (100 once it is complete and its MD5 matches), -2 when the size or MD5 check fails, -3 when the
 * download itself fails. fileName is the name the file is stored under.
 */
package app.update.callback

interface ProgressCallback {
    fun onProgress(progress: Int, fileName: String)
}
