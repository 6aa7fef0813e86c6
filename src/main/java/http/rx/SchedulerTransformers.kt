/*
 * Wraps a fixed pair of scheduler calls in a reusable ObservableTransformer that a chain can apply
 * with compose. The private constructor leaves the companion as the only entry point.
 */
package http.rx

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.schedulers.Schedulers

class SchedulerTransformers private constructor() {
    companion object {
        private fun <T : Any> applySchedulers(upstream: Observable<T>): ObservableSource<T> {
            return upstream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

        /**
         * Each call returns a new transformer that passes its upstream through applySchedulers.
         */
        fun <T : Any> ioMain(): ObservableTransformer<T, T> {
            return ObservableTransformer { upstream: Observable<T> ->
                applySchedulers(upstream)
            }
        }
    }
}
