/*
 * Opens the settle apply screen through ARouter, passing the given SettleInfoBean, possibly null,
 * as the serializable extra settleState.
 */
package app.route

import com.alibaba.android.arouter.launcher.ARouter
import com.taltevan.common.entity.SettleInfoBean

object SettleApplyRoute{

    const val applyPath = "/wc/open_serrlr_apply"

    fun openSettleApply(bean: SettleInfoBean?) {
        ARouter.getInstance().build(applyPath)
                .withSerializable("settleState",bean)
                .navigation()
    }

}
