/*
 * Callbacks reporting the start, progress, the end with its result code, and string messages.
 */
package callbacks

interface Listener {
  fun onBegin()

  /**
   * 进度，时长
   */
  fun onProgress(progress: Int, duration: Int)

  /**
   * 结束
   * @param resultCode 结果码，0 为成功
   */
  fun onEnd(resultCode: Int, resultMsg: String)

  fun onMsg(msg: String)
}
