/*
 * Runs a task on its own new single-thread executor.
 */
package util.executor

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ExecutorUtil{

    /**
     * 在新线程中运行
     */
    fun runOnSingleThread(runnable: Runnable): ExecutorService {
        val executorService = Executors.newSingleThreadExecutor()
        executorService.submit(runnable)
        // The executor is returned so the caller can shut it down. Until then its worker thread
        // stays alive.
        return executorService
    }

}
