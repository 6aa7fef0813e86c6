/*
 * Contract a presenter's view fulfils: supplies an RxLifecycle transformer and toggles loading.
 */
package basemodule

import com.trello.rxlifecycle4.LifecycleTransformer

interface BaseView2 {

    /**
     * [绑定生命周期]
     */
    fun <T> bindLifecycle(): LifecycleTransformer<T>

    /**
     * [显示加载框]
     */
    fun showLoading(isShow: Boolean)
}
