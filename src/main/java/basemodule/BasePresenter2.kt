/*
 * Holds a weak reference to its view and a CompositeDisposable for the view's lifetime. The
 * constructor attaches both and then calls onAttach, which therefore runs before a subclass's own
 * properties are initialized. detachView calls onDetach, disposes every added Disposable and drops
 * both references.
 */
package basemodule

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import java.lang.ref.Reference
import java.lang.ref.WeakReference

abstract class BasePresenter2<V : BaseView2>(iView: V) {
    private var viewRef: Reference<V>? = null
    private var disposables: CompositeDisposable? = null
    private val pageSize: Int = 20 //分页页面展示20条数据

    init {
        attachView(iView)
        onAttach()
    }

    /**
     * [绑定View]
     */
    private fun attachView(view: V) {
        this.viewRef = WeakReference(view)
        disposables = CompositeDisposable()
    }

    /**
     * [解绑View]
     */
    fun detachView() {
        // Returns early when the view has already been collected, in which case onDetach is not
        // called and the disposables are left as they are.
        if (!isViewAttached) return
        onDetach()
        disposables?.dispose()
        disposables = null
        viewRef?.clear()
        viewRef = null
    }

    abstract fun onAttach()

    abstract fun onDetach()

    fun getView(): V? {
        return viewRef?.get()
    }

    /** The attached view, or null once it is detached or collected (subclasses write view?.x). */
    @get:JvmName("currentView")
    val view: V?
        get() = viewRef?.get()

    fun getPageSize() = pageSize
    /**
     * [是否绑定View]
     */
    val isViewAttached: Boolean
        get() = viewRef?.get() != null


    /**
     * 添加监听
     * @param disposable [Disposable]
     */
    fun addDisposable(disposable: Disposable) {
        disposables?.let {
            // After detachView, disposables is null, so the passed Disposable is neither stored
            // nor disposed.
            if (!it.isDisposed) it.add(disposable)
        }
    }


}
