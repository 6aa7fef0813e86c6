/*
 * Plays audio from a file path inside an Android service that clients start and then bind to,
 * reaching it as IAudioService through the binder. One MediaPlayer is made in onCreate and shared
 * by every control method, and playCallBack reports each state change back to the bound client.
 * setDataSource resets the player and prepares it asynchronously, and the prepared listener then
 * starts playback only when immediateStart was requested. A phone-state listener, a notification
 * with a stop button handled by a local broadcast receiver, and audio-focus requests wrap the
 * player until completion or stopPlay ends the service and onDestroy releases everything. A
 * CourseEvent.COURSE_STOP (a web page's or a video's own playback) pauses the playing track.
 */
package com.calnero.mzt.audio

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Binder
import android.os.Build
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import app.date.Logger

import com.calnero.mzt.MztApplication
import com.calnero.mzt.R
import com.calnero.mzt.mvp.ui.activity.AudioDetailActivity
import com.taltevan.common.event.CourseEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AudioPlayerService : Service(), IAudioService, MediaPlayer.OnCompletionListener {

    /**
     * Handed to every client in onBind, so all bound clients share this one service instance.
     */
    val binder = IBinder()

    inner class IBinder : Binder() {
        val service: IAudioService
            get() = this@AudioPlayerService
    }

    override fun onBind(intent: Intent?): IBinder? {
        return binder
    }

    companion object {
        /**
         * Returns null when connection is null, false if starting or binding throws, and otherwise
         * the bindService result. The service is started before it is bound, so it keeps running
         * after clients unbind until stopSelf is called.
         */
        fun start(context: Context?, connection: ServiceConnection?): Boolean? {
            try {
                val service = Intent(context, AudioPlayerService::class.java)
                context?.startService(service)
                return connection?.let { context?.bindService(service, it, Context.BIND_AUTO_CREATE) }
            } catch (e: Exception) {
                e.message?.let { Logger.LogUtils2.log(it) }
                return false
            }
        }
    }

    private var mMediaPlayer: MediaPlayer? = null
    private var mAudioManager: AudioManager? = null
    private var mNotificationManager: NotificationManager? = null
    private var mAudioFocusChangeListener: MyOnAudioFocusChangeListener? = null
    private var playCallBack: PlayCallBack? = null
    private val STOP_ACTION = "com.calnero.mzt.audio.stop"
    private val notificationId = 100
    private val CHANNEL_ID = "audio_player"
    /**
     * Set by setDataSource and read in the prepared listener, which decides whether the prepared
     * track starts at once.
     */
    private var immediateStart = false
    /**
     * Pauses playback, if playing, when a call rings with ring volume above zero or goes off-hook,
     * using playOrPause rather than a plain pause.
     */
    private val mPhoneStateListener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
            when (state) {
                TelephonyManager.CALL_STATE_RINGING -> {
                    if (mAudioManager == null) {
                        mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    }
                    val volume = mAudioManager?.getStreamVolume(AudioManager.STREAM_RING)

                    if (volume!! > 0 && mMediaPlayer?.isPlaying == true) playOrPause()
                }
                TelephonyManager.CALL_STATE_OFFHOOK// 电话中
                -> if (mMediaPlayer?.isPlaying == true) playOrPause()
            }
            super.onCallStateChanged(state, incomingNumber)
        }
    }

    override fun setPlayCallBack(callback: PlayCallBack) {
        playCallBack = callback
    }

    override fun onCreate() {
        super.onCreate()
        initMediaPlayer()
        // Listening begins here and ends in onDestroy, which re-registers with LISTEN_NONE.
        registerPhoneStateListener(PhoneStateListener.LISTEN_CALL_STATE)
        initNotification()
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCourseEvent(event: CourseEvent) {
        if (event == CourseEvent.COURSE_STOP && mMediaPlayer?.isPlaying == true) playOrPause()
    }

    private fun initMediaPlayer() {
        mMediaPlayer = MediaPlayer()
        mMediaPlayer?.setOnCompletionListener(this)
        // Runs after prepareAsync completes, so a track prepared with immediateStart false stays
        // idle until playOrPause is called.
        mMediaPlayer?.setOnPreparedListener { _ ->
            if (immediateStart) {
                requestAudioFocus(true)
                mMediaPlayer?.start()
                playCallBack?.onStartPlay()
                playCallBack?.onPlay()
            }
        }
    }

    private fun initNotification() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(STOP_ACTION)
        registerReceiver(mIntentReceiver, intentFilter)
        mNotificationManager = getSystemService(Service.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager?.createNotificationChannel(NotificationChannel(CHANNEL_ID, "音频播放", NotificationManager.IMPORTANCE_LOW))
        }
    }

    private fun registerPhoneStateListener(states: Int = PhoneStateListener.LISTEN_NONE) {
        (getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).listen(mPhoneStateListener, states)
    }

    override fun isPlaying(): Boolean? {
        // All three getters return a default (false or 0) after onDestroy has nulled the player
        // instead of failing.
        return mMediaPlayer?.isPlaying ?: false
    }

    override fun getPosition(): Int? {
        return mMediaPlayer?.currentPosition ?: 0
    }

    override fun getDuration(): Int? {
        return mMediaPlayer?.duration ?: 0
    }

    override fun stopPlay() {
        mMediaPlayer?.stop()
        requestAudioFocus(false)
        // Ends the service, which leads to onDestroy releasing the player and cancelling the
        // notification.
        stopSelf()
    }

    override fun seekTo(progress: Int) {
        mMediaPlayer?.seekTo(progress)
    }

    override fun playOrPause() {
        val player = mMediaPlayer ?: return
        if (player.isPlaying) {
            player.pause()
            playCallBack?.onPause()
            requestAudioFocus(false)
        } else {
            requestAudioFocus(true)
            player.start()
            playCallBack?.onPlay()
        }
    }


    override fun setDataSource(path: String, immediateStart: Boolean) {
        // The flag is stored before the empty-path check, so it changes even when the call then
        // returns early.
        this.immediateStart = immediateStart
        if (TextUtils.isEmpty(path)) return
        val player = mMediaPlayer ?: return
        try {
            // Reset returns the player to its idle state, which setDataSource requires when a
            // track was already loaded or playing.
            player.reset()
            playCallBack?.onPrepare()
            mMediaPlayer?.setDataSource(path)  // 使用文件路径
            mMediaPlayer?.prepareAsync() //异步准备
        } catch (e: Exception) {
            e.message?.let { Logger.LogUtils2.log(it) }
        }
    }

    override fun openNotification(title: String, des: String) {
        // The tag and notificationId passed here must match those given to cancel in onDestroy and
        // in the stop receiver, or the notification stays visible.
        mNotificationManager?.notify(AudioPlayerService::class.java.simpleName, notificationId, getNotification(title, des))
    }

    private fun getNotification(title: String, des: String): Notification {
        // Tapping close sends STOP_ACTION, which mIntentReceiver (registered in initNotification)
        // handles.
        val pendingIntentStop = PendingIntent.getBroadcast(this, 0, Intent(STOP_ACTION), PendingIntent.FLAG_IMMUTABLE)
        val remote = RemoteViews(packageName, R.layout.view_audio_player_notification)
        remote.setImageViewResource(R.id.image, R.mipmap.logo)
        remote.setTextViewText(R.id.layout_audio_player_notification_title, title)
        remote.setTextViewText(R.id.layout_audio_player_notification_content, des)
        remote.setOnClickPendingIntent(R.id.layout_audio_player_notification_close, pendingIntentStop)
        val clickIntent = Intent(MztApplication.AppContextHolder.getContext(), AudioDetailActivity::class.java)
            .putExtra("courseId", AudioPlayControl.INSTANCE.dataSource?.id)
        // Tapping the notification body opens AudioDetailActivity on the playing course.
        val clickIntents = PendingIntent.getActivities(this, 0, arrayOf(clickIntent),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val mBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
                .setContent(remote)
                .setSmallIcon(R.mipmap.logo)
                .setContentIntent(clickIntents)
        return mBuilder.build()
    }

    override fun onDestroy() {
        // The player is released and nulled before the other teardown, so later calls through
        // IAudioService find no player and return early or use defaults.
        mMediaPlayer?.release()
        mMediaPlayer = null
        requestAudioFocus(false)
        mNotificationManager?.cancel(AudioPlayerService::class.java.simpleName, notificationId)
        unregisterReceiver(mIntentReceiver)
        registerPhoneStateListener()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun requestAudioFocus(gain: Boolean) {
        if (mAudioManager == null) mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (mAudioFocusChangeListener == null) mAudioFocusChangeListener = MyOnAudioFocusChangeListener()
        // Focus is requested only when gain is true and music is already active on the device; every
        // other case abandons focus.
        val active = mAudioManager?.isMusicActive!!
        if (gain && active)
            mAudioManager?.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        else
            mAudioManager?.abandonAudioFocus(mAudioFocusChangeListener)
    }

    /**
     * Called by the player when the track ends: the client is notified and then the service stops
     * itself.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        playCallBack?.onOver()
        requestAudioFocus(false)
        stopSelf()
    }

    private val mIntentReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null) return
            val action = intent.action
            if (TextUtils.isEmpty(action)) return
            // Stop only pauses and removes the notification; the service and the loaded track
            // stay, so playOrPause can resume.
            if (STOP_ACTION == action) {
                if (mMediaPlayer?.isPlaying == true) playOrPause()
                mNotificationManager?.cancel(AudioPlayerService::class.java.simpleName, notificationId)
            }
        }
    }

    inner class MyOnAudioFocusChangeListener : AudioManager.OnAudioFocusChangeListener {
        /**
         * Focus changes are received but cause no action.
         */
        override fun onAudioFocusChange(focusChange: Int) {}
    }
}
