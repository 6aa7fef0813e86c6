/*
 * Creates the app's notification channels, picks one for each incoming Umeng message, and plays a
 * consult alert through one shared MediaPlayer. Each create method builds a high-importance
 * channel on API 26 and above, and returns its ID on every API level, so callers can use the
 * result directly as a channel ID. resolveChannelId reads soundType from the message extra and
 * calls the matching create method. playConsultSound owns mMediaPlayer: each call tears down the
 * previous player before building a new one, and the completion callback releases the player and
 * clears the field.
 */
package com.taltevan.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.taltevan.common.entity.PushBean
import com.umeng.message.entity.UMessage

/**
 * 推送通知工具类
 * 负责通知渠道创建、音频处理等基础设施功能
 */
object PushNotificationHelper {

    /**
     * The single player shared across calls, so at most one consult sound is held at a time; null
     * means no player is held.
     */
    private var mMediaPlayer: MediaPlayer? = null

    /**
     * Runs from the completion listener set in playConsultSound; it releases the finished player
     * and clears the field so the next call builds a new player.
     */
    private fun releaseOnCompletion(player: MediaPlayer) {
        player.release()
        mMediaPlayer = null
    }

    /**
     * Sets up the important, focus and order-payment channels at once; the appointment channel is
     * created only when resolveChannelId meets soundType "3".
     */
    fun createChannels(context: Context) {
        createImportantChannel(context)
        createFocusChannel(context)
        createOrderPaymentChannel(context)
    }

    /** 患者关注通知渠道ID */
    const val FOCUS_MINI_CHANNEL_ID = "mzt_focus_mini"

    /**
     * 创建患者关注渠道
     */
    fun createFocusChannel(context: Context): String {
        // NotificationChannel exists only from API 26, so older devices skip creation and just get
        // the ID back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                FOCUS_MINI_CHANNEL_ID,
                "患者关注",
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationChannel.enableLights(true)
            notificationChannel.setBypassDnd(true)
            notificationChannel.enableVibration(true)
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            // 使用自定义提示音
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build()
            // The sound is bound to the channel here, so on API 26 and above it is the channel,
            // not the notification builder, that decides which sound plays.
            notificationChannel.setSound(
                Uri.parse("android.resource://" + context.packageName + "/" + R.raw.focus_mini),
                audioAttributes
            )
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Creating a channel whose ID already exists does not apply new sound or importance
            // settings, so these values only take effect on the first creation.
            manager.createNotificationChannel(notificationChannel)
        }
        return FOCUS_MINI_CHANNEL_ID
    }

    /** 重要通知渠道ID */
    const val IMPORTANT_CHANNEL_ID = "mzt"

    /**
     * 创建重要通知渠道
     */
    fun createImportantChannel(context: Context): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importantChannel = NotificationChannel(
                IMPORTANT_CHANNEL_ID,
                "重要通知",
                NotificationManager.IMPORTANCE_HIGH
            )
            importantChannel.enableLights(true)
            importantChannel.setBypassDnd(true)
            importantChannel.enableVibration(true)
            importantChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(importantChannel)
        }
        return IMPORTANT_CHANNEL_ID
    }

    /** 根据 UMessage extra 字段解析对应通道 id */
    fun resolveChannelId(context: Context, msg: UMessage): String {
        // The extra map is parsed into a PushBean only to read soundType.
        val pushBean = PushBean()
        pushBean.formatPushMsg(msg.extra)
        // Each branch also creates its channel, so the channel exists before a notification uses
        // it. Example: soundType "4" returns "mzt_order_payment"; "2", null or any unknown value
        // falls through to "mzt".
        return if (pushBean.soundType == "1") {
            createFocusChannel(context)
        } else if (pushBean.soundType == "3") {
            createPatientAppointmentChannel(context)
        } else if (pushBean.soundType == "4") {
            createOrderPaymentChannel(context)
        } else {
            createImportantChannel(context)
        }
    }

    const val ORDER_PAYMENT_CHANNEL_ID = "mzt_order_payment"

    /**
     * 创建商品支付成功渠道
     */
    fun createOrderPaymentChannel(context: Context): String {
        // Same setup as the focus channel, but with the order_payment_success sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val ch = NotificationChannel(
                ORDER_PAYMENT_CHANNEL_ID,
                "商品支付成功",
                NotificationManager.IMPORTANCE_HIGH
            )
            ch.enableLights(true)
            ch.setBypassDnd(true)
            ch.enableVibration(true)
            ch.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            val attrs = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build()
            ch.setSound(
                Uri.parse(
                    "android.resource://" + context.packageName + "/" + R.raw.order_payment_success
                ),
                attrs
            )
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nm.createNotificationChannel(ch)
        }
        return ORDER_PAYMENT_CHANNEL_ID
    }

    const val PATIENT_APPOINTMENT_CHANNEL_ID = "mzt_patient_appointment"

    /**
     * 创建患者预约渠道
     */
    fun createPatientAppointmentChannel(context: Context): String {
        // Same setup again with the patient_appointment sound; it is reached only through
        // resolveChannelId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val ch = NotificationChannel(
                PATIENT_APPOINTMENT_CHANNEL_ID,
                "患者预约",
                NotificationManager.IMPORTANCE_HIGH
            )
            ch.enableLights(true)
            ch.setBypassDnd(true)
            ch.enableVibration(true)
            ch.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            val attrs = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build()
            ch.setSound(
                Uri.parse(
                    "android.resource://" + context.packageName + "/" + R.raw.patient_appointment
                ),
                attrs
            )
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nm.createNotificationChannel(ch)
        }
        return PATIENT_APPOINTMENT_CHANNEL_ID
    }

    /**
     * 播放患者咨询提示音
     * @param context 上下文
     * @param isLooping 是否循环播放
     */
    fun playConsultSound(context: Context, isLooping: Boolean = false) {
        // Stops and releases any earlier player first, so a new call cuts off a sound that is
        // still playing. Errors during teardown are ignored and the field is cleared anyway.
        try {
            if (mMediaPlayer != null) {
                if (mMediaPlayer?.isPlaying == true) {
                    mMediaPlayer?.stop()
                }
                mMediaPlayer?.release()
            }
        } catch (e: Exception) {
        }
        mMediaPlayer = null

        // The field was just set to null above, so this branch always runs and a fresh player is
        // built.
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer()
            val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val currentVolume = am.getStreamVolume(AudioManager.STREAM_NOTIFICATION)
            mMediaPlayer?.setVolume(currentVolume.toFloat(), currentVolume.toFloat())
        }

        try {
            val myUri: Uri = Uri.parse(
                "android.resource://" + context.packageName + "/" + R.raw.patient_consult
            )
            // The data source must be set before prepare; if it fails, the method returns before
            // anything plays.
            mMediaPlayer?.setDataSource(context, myUri)
        } catch (ex: Exception) {
            ex.printStackTrace()
            mMediaPlayer?.release()
            mMediaPlayer = null
            return
        }

        // The stream type is set before prepare, as MediaPlayer requires.
        mMediaPlayer?.setAudioStreamType(AudioManager.STREAM_NOTIFICATION)
        // A looping player never reaches completion, so it is released only when the next call
        // tears it down.
        mMediaPlayer?.setOnCompletionListener { mediaPlayer -> releaseOnCompletion(mediaPlayer) }
        try {
            // A synchronous prepare is used because the raw resource is local; on failure the
            // player is released and the field cleared, so the next call starts clean.
            mMediaPlayer?.prepare()
        } catch (ex: Exception) {
            ex.printStackTrace()
            mMediaPlayer?.release()
            mMediaPlayer = null
            return
        }
        mMediaPlayer?.isLooping = isLooping
        mMediaPlayer?.start()
    }

    /**
     * 应用声音设置到通知
     */
    fun applySound(
        builder: NotificationCompat.Builder, context: Context, msg: UMessage
    ) {
        val pushMsg = PushBean()
        pushMsg.formatPushMsg(msg.extra)
        // 患者关注消息使用自定义提示音
        if (pushMsg.soundType == "1") {
            // For soundType "1" only, the builder gets the focus_mini sound, matching the focus
            // channel's sound; other types keep the builder's default sound.
            builder.setDefaults(Notification.DEFAULT_LIGHTS or Notification.DEFAULT_VIBRATE)
            builder.setSound(
                Uri.parse(
                    "android.resource://" + context.packageName + "/" + R.raw.focus_mini
                )
            )
        }
    }
}
