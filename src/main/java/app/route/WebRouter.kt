/*
 * Opens web screens through ARouter. Each helper first checks the network and drops blank URLs,
 * then forwards the URL, the title and display options as extras.
 */
package app.route

import util.NetworkUtils
import app.date.ToastUtils3 as ToastUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.taltevan.common.CommonApplication

object WebRouter{

    const val normalWebPath = "/hybrid/normalWeb"
    const val webPath = "/hybrid/web"

    fun openNormalWeb(
        url: String,
        title: String?,
    ){
        val mContext = CommonApplication.instance.context
        // The network check runs only when an application context exists. With a null context the
        // check is skipped and navigation goes ahead. When the network is down, the user sees a
        // toast asking them to check it.
        if(mContext != null && !NetworkUtils.isNetworkAvailable(mContext)){
            ToastUtils.showToast("请检查网络环境")
            return
        }
        // A blank URL returns silently, after the network check and with no toast.
        if(url.isBlank()) return
        ARouter.getInstance()
            .build(normalWebPath)
            .withString("url", url)
            .withString("title", title)
            .navigation()
    }

    fun openWeb(
        url: String,
        title: String?,
        showTitleBar:Boolean = false,
        setToken:Boolean = true,
        translucentStatusBar:Boolean = false,
        loadFinishToJS:String? = null,
        supportRefresh:Boolean = true,
    ){
        val mContext = CommonApplication.instance.context
        if(mContext != null && !NetworkUtils.isNetworkAvailable(mContext)){
            ToastUtils.showToast("请检查网络环境")
            return
        }
        if(url.isBlank()) return
        // The extra keys use snake case and must match the web screen. A null loadFinishToJS is
        // still sent as a null string extra.
        ARouter.getInstance()
            .build(webPath)
            .withString("url", url)
            .withString("title", title)
            .withBoolean("title_bar", showTitleBar)
            .withBoolean("set_token", setToken)
            .withBoolean("translucent_status_bar", translucentStatusBar)
            .withString("load_finish_todo_js", loadFinishToJS)
            .withBoolean("support_refresh", supportRefresh)
            .navigation()
    }

}
