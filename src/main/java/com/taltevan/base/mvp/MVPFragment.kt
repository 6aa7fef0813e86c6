/*
 * Fragment counterpart of MVPActivity. onCreateView inflates the layout and runs onCustomSetup and
 * then initView. onActivityCreated then creates the presenter and calls initData. The presenter is
 * tied to the view rather than to the fragment: onDestroyView detaches and clears it. Unlike the
 * activity, this class does not register with EventBus.
 */
package com.taltevan.base.mvp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import basemodule.BasePresenter2
import basemodule.BaseView2
import com.trello.rxlifecycle4.components.support.RxFragment

abstract class MVPFragment<P : BasePresenter2<out BaseView2>> : RxFragment() {
    /**
     * Null during onCreateView, so initView cannot use the presenter. It is set in
     * onActivityCreated and cleared in onDestroyView.
     */
    protected var mIPresenter: P? = null//Presenter

    /** The presenter made by createPresenter, under the names the screens use. */
    @get:JvmName("presenterValue")
    val presenter: P?
        get() = mIPresenter

    val mPresenter: P?
        get() = mIPresenter

    fun getPresenter(): P? = mIPresenter

    /** Hook for a screen's own setup once its view is inflated, before initView. */
    protected open fun onCustomSetup() {}

    private fun initPresenter() {
        mIPresenter = createPresenter()
    }

    abstract fun initView(view: View)

    abstract fun getLayoutId(): Int

    abstract fun createPresenter(): P?

    abstract fun initData(savedInstanceState: Bundle?)

    /**
     * Runs after onCreateView, so initData may use both the inflated views and the freshly created
     * presenter.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initPresenter()
        initData(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view itself. The
        // container only supplies layout params.
        val view = inflater.inflate(getLayoutId(), container, false)
        onCustomSetup()
        initView(view)
        return view
    }

    override fun onDestroyView() {
        // Detaching and clearing here stops the presenter from updating a view that is gone, even
        // though the fragment instance itself may live on.
        mIPresenter?.detachView()
        mIPresenter = null
        super.onDestroyView()
    }
}
