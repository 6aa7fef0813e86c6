/*
 * Start-up steps that the ultrasound half needs before its scan manager starts, run once from
 * SenzApplication.onCreate (after BaseApp has stored the running application): the application
 * context reaches the helpers that have no Context of their own (BaseModuleImpl), and RxJava gets
 * an error handler, so that an error arriving after its subscriber was disposed (a request of a
 * closed screen, a probe stream that was cut) is logged instead of ending the process.
 */
package bootstrap

import app.date.Logger
import com.calnero.basemodule.BaseApp
import com.taltevan.base.BaseModuleImpl
import io.reactivex.rxjava3.exceptions.UndeliverableException
import io.reactivex.rxjava3.plugins.RxJavaPlugins

class AppBootstrap private constructor() {

    /** True once start has run with an application. */
    var isStarted: Boolean = false
        private set

    @Synchronized
    fun start() {
        if (isStarted) return
        val app = BaseApp.getInstance() ?: return
        isStarted = true
        if (BaseModuleImpl.getInstance().context == null) {
            BaseModuleImpl.getInstance().attachApplication(app)
        }
        if (RxJavaPlugins.getErrorHandler() == null) {
            RxJavaPlugins.setErrorHandler { e ->
                val cause = if (e is UndeliverableException && e.cause != null) e.cause else e
                Logger.e(TAG, "undeliverable Rx error: $cause")
            }
        }
    }

    companion object {
        private const val TAG = "AppBootstrap"
        private val holder by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AppBootstrap() }

        @JvmStatic
        fun instance(): AppBootstrap = holder
    }
}
