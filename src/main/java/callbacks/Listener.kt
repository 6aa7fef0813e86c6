/*
 * Callbacks reporting completion, progress counts, coded errors and string messages.
 */
package callbacks

interface Listener {
  fun onFinish()

  /**
   * 总数，进度
   */
  fun onProgress(total: Int, progress: Int)

  /**
   * 失败
   * @param errorCode 错误码
   */
  fun onError(errorCode: Int, message: String)

  fun onMessage(list: String)
}
