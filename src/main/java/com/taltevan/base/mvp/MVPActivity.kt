/*
 * Base activity for MVP screens: it subscribes itself to the default EventBus, sets the layout,
 * runs the subclass hooks in a fixed order and creates the presenter from createPresenter.
 * onDestroy undoes this by unregistering, detaching the presenter's view and dropping the
 * reference. Pause and resume are reported to Umeng analytics.
 */
package com.taltevan.base.mvp

import android.os.Bundle
import basemodule.BasePresenter2
import basemodule.BaseView2
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus

abstract class MVPActivity<P : BasePresenter2<out BaseView2>> : RxAppCompatActivity() {
    /**
     * Null until onCreate reaches initPresenter, and null again after onDestroy. The three
     * accessors below all read this field.
     */
    protected var mIPresenter: P? = null

    /** The presenter made by createPresenter, under the names the screens use. */
    @get:JvmName("presenterValue")
    val presenter: P?
        get() = mIPresenter

    val mPresenter: P?
        get() = mIPresenter

    /**
     * The presenter property's getter is renamed to presenterValue on the JVM, so this function
     * can keep the name getPresenter without a signature clash.
     */
    fun getPresenter(): P? = mIPresenter

    /** Hook for a screen's own setup once its layout is set, before initView. */
    protected open fun onCustomSetup() {}

    abstract fun initView()

    abstract fun getLayoutId(): Int

    abstract fun createPresenter(): P?

    abstract fun initData()

    private fun initPresenter() {
        mIPresenter = createPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        setContentView(getLayoutId())
        onCustomSetup()
        initView()
        initPresenter()
        initData()
    }

    override fun onDestroy() {
        // Unregistering from EventBus and detaching the view come before super.onDestroy and the
        // nulling, so no event or presenter callback reaches a destroyed screen.
        EventBus.getDefault().unregister(this)
        mIPresenter?.detachView()
        mIPresenter = null
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

}
