/*
 * Scheduler policy shared by the repositories: io_main() makes a stream subscribe on the io
 * scheduler and deliver on the Android main thread (same as SchedulerTransformers.ioMain()).
 */
package http.rx

import io.reactivex.rxjava3.core.ObservableTransformer

object RxSchedulersHelper {
    @JvmStatic
    fun <T : Any> io_main(): ObservableTransformer<T, T> = SchedulerTransformers.ioMain()
}
