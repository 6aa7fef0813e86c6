/*
 * Opens the older web screen through ARouter. It sends the URL under pageUrl, along with the title
 * and actType.
 */
package app.route

import util.NetworkUtils
import app.date.ToastUtils3 as ToastUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.taltevan.common.CommonApplication

object LegacyWebRouter{

    const val legacyWebPath = "/old/web"

    fun openLegacyWeb(
        url:String,
        title:String? = null,
        actType: Int = 0
    ){
        val mContext = CommonApplication.instance.context
        // With a null context the check is skipped. With no network the user sees a toast and
        // nothing opens.
        if(mContext != null && !NetworkUtils.isNetworkAvailable(mContext)){
            ToastUtils.showToast("请检查网络环境")
            return
        }
        ARouter.getInstance()
            .build(legacyWebPath)
            .withString("pageUrl", url)
            .withString("title", title)
            .withInt("actType", actType)
            .navigation()
    }

}
