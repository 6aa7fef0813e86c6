/*
 * Receives deep-link URIs, usually opened from a web page, and turns each one into a call to the
 * app's navigators or routers. The URI is kept in the companion's pendingUri so it outlives this
 * activity. If the app has no other task running, or no token is stored, the splash screen is
 * started first; the URI waits until startSchemeActivity brings this screen back. routePath picks
 * a branch from the lowercased URI path and its query parameters. The /itemdetail branch waits for
 * the presenter, which answers through showItemStatus. Every handled route clears pendingUri and
 * finishes the activity.
 */
package com.calnero.mzt.mvp.ui.activity

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.view.View
import app.callback.SchemeContract
import app.date.Logger
import app.route.AppRouter
import app.route.CourseRouter
import app.route.WebRouter
import com.alibaba.android.arouter.launcher.ARouter
import com.taltevan.base.BaseConfig
import com.taltevan.common.AppConfig
import com.taltevan.common.CommonActivity
import com.taltevan.common.H5Navigator
import com.calnero.mzt.R
import com.calnero.mzt.mvp.presenter.ItemPresenter
import com.trello.rxlifecycle4.LifecycleTransformer
import org.jetbrains.anko.startActivity

class SchemeActivity : CommonActivity<ItemPresenter>(), SchemeContract.SchemeView {
    companion object {
        /**
         * Kept in the companion so that it outlives any one instance. It is set from the launching
         * intent and cleared once a route has run, so a non-null value means a link is still
         * waiting.
         */
        private var pendingUri: Uri? = null

        var schemeUri: Uri?
            get() = pendingUri
            set(value) { pendingUri = value }

        /**
         * Does nothing unless a link is waiting. FLAG_ACTIVITY_NEW_TASK is set so that a context
         * that is not an activity can start the screen.
         */
        fun startSchemeActivity(context: Context?) {
            if (schemeUri == null)
                return
            if (context == null){
                Logger.error("H5 Open App 跳转：context null...")
                return
            }
            context.startActivity(Intent(context, SchemeActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            })
        }
    }

    override fun <T : Any?> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun initView() {
        if (Build.VERSION.SDK_INT < 26) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        findViewById<View>(R.id.act_scheme_root).setOnClickListener { finishOnClick(it) }
    }

    override fun initData() {
        // A waiting link takes priority over the new intent and is routed straight away. The
        // return keeps the intent branch below from running.
        pendingUri?.let {
            handleUri(it)
            return
        }
        if (intent?.data != null) {
            pendingUri = intent?.data
            // The link is only handled here when another task of this app is open and a token is
            // stored. Otherwise pendingUri stays set for a later startSchemeActivity call.
            val appIsRun: Boolean = isAppInTasks(getApplicationContext())
            if (appIsRun && !BaseConfig.getToken().isNullOrEmpty()) {
                handleUri(pendingUri)
            }else{
                //先启动APP，再处理后续逻辑
                startActivity<SplashActivity>()
                finish()
            }
            return
        }
        finish()
    }

    override fun createPresenter(): ItemPresenter? = ItemPresenter(this)

    private fun handleUri(uri: Uri?) {
        if (uri == null) {
            finish()
            return
        }
        Logger.info("SchemeActivity - url: ${uri.toString()}")
        val path = uri.path
        if (path.isNullOrEmpty()) {
            finish()
            return
        }
        routePath(path, uri)
    }

    /**
     * Each branch is tested in turn and none of them returns early. Any exception, for example a
     * courseType that is not a number, falls through to the catch, which clears the link and
     * finishes.
     */
    private fun routePath(path: String, uri: Uri) {
        try {
            if ("/articledetail" == path.toLowerCase()) {
                uri.getQueryParameter("id").let {
                    if (!it.isNullOrBlank())
                        H5Navigator.openArticleDetail(it)
                }
                pendingUri = null
                finish()
            }
            if ("/newsdetail" == path.toLowerCase()) {
                uri.getQueryParameter("id").let {
                    if (!it.isNullOrBlank())
                        H5Navigator.openNews(it)
                }
                pendingUri = null
                finish()
            }
            if ("/postdetail" == path.toLowerCase()) {
                uri.getQueryParameter("id").let {
                    //跳帖子详情
                    if (!it.isNullOrBlank())
                        H5Navigator.openTiePost(it)
                }
                pendingUri = null
                finish()
            }
            if ("/subjectdetail" == path.toLowerCase()) {
                val id = uri.getQueryParameter("id")
                // A missing isOnline counts as "0". A value other than "0" or "1" opens nothing,
                // yet the link is still cleared.
                val isOnline = uri.getQueryParameter("isOnline") ?: "0"

                if (!id.isNullOrBlank()) {
                    //isOnline：0 线下专栏，1 线上专栏
                    if (isOnline == "0")
                        CourseRouter.openSpecialUnderLine(id)
                    else if (isOnline == "1")
                        CourseRouter.openSpecialOnLine(id)
                }
                pendingUri = null
                finish()
            }
            if ("/audio" == path.toLowerCase()) {
                val id = uri.getQueryParameter("id")
                val courseType = uri.getQueryParameter("courseType")
                val typeId = uri.getQueryParameter("typeId")
                //typeId = 1 时直接打开H5音频页
                if (typeId == "1") {
                    WebRouter.openWeb(H5Navigator.baseUrl + "index.html#/Audio?id=" + id + "&typeId=1", "课程详情")
                } else {
                    //courseType = 1 打开H5音频页，courseType = 2 打开原生音频详情
                    if (!id.isNullOrBlank())
                        when (courseType?.toInt()) {
                            1 -> {
                                WebRouter.openWeb(H5Navigator.baseUrl + "index.html#/Audio?id=" + id, "课程详情")
                            }
                            2 -> {
                                AppRouter.openAudioDetail(id)
                            }
                        }
                }
                pendingUri = null
                finish()
            }
            if ("/itemdetail" == path.toLowerCase()) {
                uri.getQueryParameter("id").let {
                    //结果在 showItemStatus 中处理
                    if (!it.isNullOrBlank()) {
                        // pendingUri stays set and the activity stays open while the presenter
                        // loads. showItemStatus later clears the link and finishes.
                        presenter?.loadItemStatus(it)
                    } else {
                        pendingUri = null
                        finish()
                    }
                }
            }
            if ("/invitationdetail" == path.toLowerCase()) {
                uri.getQueryParameter("id").let {
                    if (!it.isNullOrBlank()) {
                        // Users who are not logged in get the fill-in page instead of the
                        // invitation.
                        if (BaseConfig.getToken().isNullOrEmpty())
                            H5Navigator.openFillInfo()
                        else
                            H5Navigator.openInvitationDetail(it)
                    }
                }
                pendingUri = null
                finish()
            }

            Logger.error("path.toLowerCase()" + path.toLowerCase())
            // Paths are compared in lowercase, so "/subCar=0" also matches here.
            if ("/subcar=0" == path.toLowerCase()) {
                ARouter.getInstance().build("/act/open_check").navigation()
                pendingUri = null
                finish()
            }

            if ("/projectcenter" == path.toLowerCase()) {
                uri.getQueryParameter("id").let {
                    if (!it.isNullOrBlank()) {
                        if (BaseConfig.getToken().isNullOrEmpty())
                            H5Navigator.openFillInfo()
                        else
                            H5Navigator.openProjectCenter(it)
                    }
                }
                pendingUri = null
                finish()
            } else if ("/itemdetail" != path.toLowerCase()) {
                // /itemdetail stays open until showItemStatus answers.
                pendingUri = null
                finish()
            }
        } catch (e: Exception) {
            Logger.error("Web open app page error：$path")
            pendingUri = null
            finish()
        }
    }

    /**
     * Reads up to 10 running tasks and skips any task whose base activity is this class. It
     * returns true only when another task is rooted in this package. Any exception, for example
     * from the system service, counts as not running.
     */
    private fun isAppInTasks(cxt: Context): Boolean {
        try {
            //以本页面为根的任务不计入
            val home = SchemeActivity::class.java.name
            //本应用程序包名
            val packageName = packageName
            val activityManager = cxt.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val aciList = activityManager.getRunningTasks(10)
            val size = aciList.size
            for (info in aciList) {
                if (info.baseActivity?.className == home) continue
                if (info.baseActivity?.packageName == packageName) return true
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return false
    }

    private fun finishOnClick(v: View) {
        finish()
    }

    override fun showItemStatus(success: Boolean, itemId: String, itemStatus: Int?) {
        if (success) {
            // isLive is true only when itemStatus is exactly 1; both null and 0 give false.
            val isLive = itemStatus != null && itemStatus == 1
            H5Navigator.openClassOnline(isLive, itemId)
        }
        pendingUri = null
        finish()
    }

    override fun onCustomSetup() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_scheme
    }
}
