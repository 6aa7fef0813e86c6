/*
 * Sets up the Umeng push SDK for the push module: setup pre-initialises it when the application
 * is attached (no data is sent yet), initThirdSdk (run off the main thread) initialises it and
 * registers the device, handing the device token to PushManager and the server; the SDK hands
 * each message to UmengNotificationService. A tapped notification is kept as the pending message
 * until the app reads and clears it (getMessage / setMessage(null)), and the app's launch screen
 * is opened. The app key, message secret and channel come from the manifest meta-data
 * UMENG_APPKEY, UMENG_MESSAGE_SECRET and UMENG_CHANNEL.
 */
package pushsdk

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import api.check.PushRepository
import com.taltevan.push.manager.PushManager
import com.taltevan.push.service.UmengNotificationService
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.message.UHandler
import com.umeng.message.entity.UMessage

object PushSdkHelper {

    private const val TAG = "PushSdkHelper"

    @Volatile
    private var message: UMessage? = null

    /** Empty until the device has registered with the push service. */
    @Volatile
    var deviceToken: String = ""
        private set

    fun setup(application: Application) {
        UMConfigure.preInit(application, appKey(application), channel(application))
    }

    fun initThirdSdk(context: Context) {
        UMConfigure.init(context, appKey(context), channel(context), UMConfigure.DEVICE_TYPE_PHONE,
            metaData(context, "UMENG_MESSAGE_SECRET") ?: "YOUR_UMENG_MESSAGE_SECRET")
        val agent = PushAgent.getInstance(context)
        // The SDK hands each message to this service, which shows it as a notification.
        agent.setPushIntentServiceClass(UmengNotificationService::class.java)
        agent.setNotificationClickHandler(UHandler { ctx, msg ->
            message = msg
            ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)?.let {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                ctx.startActivity(it)
            }
        })
        agent.register(object : IUmengRegisterCallback {
            override fun onSuccess(token: String) {
                Log.d(TAG, "推送注册成功：$token")
                deviceToken = token
                // PushManager keeps the token (its alias and message calls wait for it), and the
                // server registers this device for pushes.
                PushManager.instance.setDeviceToken(token)
                PushRepository().registerPush(token).subscribe({}, { Log.e(TAG, "推送 token 上报失败", it) })
            }

            override fun onFailure(code: String, desc: String) {
                Log.e(TAG, "推送注册失败：$code - $desc")
            }
        })
    }

    /** The message of the last tapped notification that the app has not handled yet. */
    fun getMessage(): UMessage? = message

    fun setMessage(msg: UMessage?) {
        message = msg
    }

    private fun appKey(context: Context): String = metaData(context, "UMENG_APPKEY") ?: "YOUR_UMENG_APP_KEY"

    private fun channel(context: Context): String = metaData(context, "UMENG_CHANNEL") ?: "official"

    private fun metaData(context: Context, name: String): String? {
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            info.metaData?.get(name)?.toString()?.takeIf { it.isNotEmpty() }
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }
}
