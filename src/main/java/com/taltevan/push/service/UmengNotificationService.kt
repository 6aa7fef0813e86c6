/*
 * Turns each push message delivered to this UmengMessageService into a system notification.
 * onMessage reads the JSON body and wraps it in a UMessage. It then builds the notification on the
 * channel and with the sound that PushNotificationHelper picks for the message's soundType, adding
 * a large icon downloaded from the message's imgUrl extra when there is one. Tapping and
 * dismissing both open CustomPushActivity with the same raw JSON under "msg", told apart only by
 * the Boolean "delete" extra.
 */
package com.taltevan.push.service

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import app.date.Logger
import com.taltevan.common.AppConfig
import com.taltevan.push.PushNotificationHelper
import com.taltevan.push.activity.CustomPushActivity
import com.calnero.basemodule.glide.GlideApp
import com.umeng.message.UmengMessageService
import com.umeng.message.entity.UMessage
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.ExecutionException

/**
 * Function: 获取推送的信息[com.umeng.message.UmengMessageService]
 * @see {@link onMessage}方法主要获取推送信息并弹窗
 *
 */
class UmengNotificationService : UmengMessageService() {

    /**
     * The notification id doubles as the request code, so each notification keeps its own
     * PendingIntent; with a shared code, FLAG_UPDATE_CURRENT would overwrite the extras of an
     * earlier one.
     */
    private fun createShowIntent(context: Context, json: String, notifyId: Int): PendingIntent {
        val intent = Intent(context, CustomPushActivity::class.java)
        intent.putExtra("msg", json)
        intent.putExtra("delete",false)
        return PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    private fun createDeleteIntent(context: Context, json: String): PendingIntent {
        val intent = Intent(context, CustomPushActivity::class.java)
        intent.putExtra("msg", json)
        intent.putExtra("delete",true)
        // A fresh random request code per call keeps each dismissal intent separate, for the same
        // reason as in createShowIntent.
        val requestCode =  UUID.randomUUID().hashCode()
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }
    @SuppressLint("WrongConstant")
    @Throws(InterruptedException::class, ExecutionException::class, JSONException::class)
    override fun onMessage(context: Context?, intent: Intent?) {
        //可以得到消息的全部内容
        if (context != null && intent != null) {
            // toString turns a missing body extra into the text "null" instead of a Kotlin null.
            val json = intent.getStringExtra("body").toString()
            Logger.debug("消息透传 通知：$json")
            //自行解析消息，实现相关功能.
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            //构造UMessage
            val umessage = UMessage(JSONObject(json))
            // The message's soundType picks the channel (created on first use) and its sound.
            val builder = NotificationCompat.Builder(context, PushNotificationHelper.resolveChannelId(context, umessage))
            builder.setDefaults(Notification.DEFAULT_ALL)
            PushNotificationHelper.applySound(builder, context, umessage)

            builder.setPriority(NotificationCompat.PRIORITY_HIGH)

            val imgUrl = umessage.extra["imgUrl"]
            //自建Notification
            if (imgUrl.isNullOrEmpty()) {
                builder.setContentTitle(umessage.title)
                    .setContentText(umessage.text)
                    .setSmallIcon(AppConfig.getAppIconResId(context))
                    .setTicker(umessage.ticker)
                    .setAutoCancel(true)
            } else {
                // get() blocks the calling thread until Glide has loaded and decoded the image; a
                // failed load surfaces as ExecutionException, and the notification is then shown
                // without a large icon.
                val bitmap: Bitmap? = try {
                    GlideApp.with(context)
                        .asBitmap()
                        .load(imgUrl)
                        .submit()
                        .get()
                } catch (e: ExecutionException) {
                    null
                }
                builder.setContentTitle(umessage.title)
                    .setContentText(umessage.text)
                    .setSmallIcon(AppConfig.getAppIconResId(context))
                    .setLargeIcon(bitmap)
                    .setTicker(umessage.ticker)
                    .setAutoCancel(true)
            }

            // A random id means a new message never replaces an earlier notification unless two
            // hash values collide.
            val notifyId = UUID.randomUUID().hashCode()
            val showIntent = createShowIntent(context, json, notifyId)
            builder.setContentIntent(showIntent)
            val deleteIntent = createDeleteIntent(context, json)
            builder.setDeleteIntent(deleteIntent)
            val notification = builder.build()
            manager.notify(notifyId, notification)
        }
    }
}
