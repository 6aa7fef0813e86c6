/*
 * Binds a play/pause button, a seek bar and two time labels to the shared
 * AudioPlayControl.INSTANCE player for one course audio. User taps and drags pass through a
 * throttle, a clinic-dialog check, a payment check and an empty-list check before they reach the
 * player. A first interaction whose audio differs from the player's current source registers this
 * view as the player's UICallBack and hands over the list; later ones play or seek directly. The
 * UICallBack methods swap the button icon and start or stop the updateProgress loop, which reposts
 * itself on the seek bar every 200 ms while the player reports playing. Hosts should call
 * setPayStatus and setSourceList after construction, and playerResume, playerPop and destroy from
 * their own lifecycle.
 */
package com.calnero.mzt.mvp.ui.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.annotation.Nullable
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.taltevan.common.dialog.ClinicDialogHelper
import com.calnero.mzt.R
import com.calnero.mzt.audio.Audio
import com.calnero.mzt.audio.AudioPlayControl
import com.calnero.mzt.audio.PlayStatus
import com.calnero.mzt.audio.UICallBack
import com.calnero.mzt.audio.isNetworkAvailable
import com.calnero.mzt.audio.secToTime
import kotlinx.android.synthetic.main.view_audio_player.view.*
import org.greenrobot.eventbus.EventBus
import app.date.ClickThrottle
import app.date.Logger
import app.date.ScreenUtils
import app.date.ToastUtils3

/**
 * Implements UICallBack so the player can report prepare, start, play, pause, stop and completion
 * to this view once it has been registered.
 */
class AudioPalyerView : LinearLayout, UICallBack {
    private val drawablePlay by lazy { ContextCompat.getDrawable(context, R.drawable.player_play) }
    private val drawablePause by lazy { ContextCompat.getDrawable(context, R.drawable.player_pause) }
    /**
     * Audios are appended and never removed, and only the first element's id is compared with the
     * player's source, so later additions only matter when the whole list is passed to
     * setDataSource.
     */
    private val sourceList by lazy { mutableListOf<Audio>() }
    /**
     * Set in setSourceList and forwarded to setBackground only when a new source is handed to the
     * player.
     */
    private var isBackground = false
    /**
     * True means playback and seeking are allowed: setPayStatus stores the negation of needPay,
     * and it starts true, so playback is allowed until setPayStatus(true) is called.
     */
    private var payRequired = true

    //刷新进度条和当前播放时间，播放中每200毫秒刷新一次
    private val updateProgress = object : Runnable {
        // The !! reads throw when the player returns null, and the catch then logs the message,
        // which skips the repost below and ends the loop.
        override fun run() {
            try {
                val position = AudioPlayControl.INSTANCE.position!!
                val duration = AudioPlayControl.INSTANCE.duration!!
                // The guard avoids dividing by zero before the player knows the length; in that
                // case the bar and label keep their old values.
                if (duration > 0) {
                    // The product is taken as a Long so large positions cannot overflow Int; with
                    // position 30000 and duration 120000 the bar (max 1000) gets 250.
                    view_audio_player_seebar.progress = (position.toLong() * 1000 / duration).toInt()
                    // If the position runs past the duration, the label shows the duration, so the
                    // current time never reads beyond the total.
                    if(position>duration){
                        view_audio_player_time_cur.text = secToTime(duration / 1000)
                    }else{
                        view_audio_player_time_cur.text = secToTime(position / 1000)
                    }
                }
                // The loop keeps itself alive only while playing; removeCallbacks also drops any
                // copy queued by onPlay or setSourceList, so at most one stays pending.
                if (AudioPlayControl.INSTANCE.playing()!!) {
                    view_audio_player_seebar.postDelayed(this, 200)
                } else {
                    view_audio_player_seebar.removeCallbacks(this)
                }
            } catch (e: Exception) {
                e.message?.let { Logger.log(it) }
            }
        }
    }

    /**
     * Posts to the main looper because player callbacks may arrive on another thread; the image
     * and padding change only when the drawable differs, so repeated calls in one state do
     * nothing.
     */
    private fun setPlayImageStatus(status: PlayStatus) {
        Handler(Looper.getMainLooper()).post {
            when (status) {
                PlayStatus.PLAY -> {
                    if (view_audio_player_play_ause.drawable != drawablePause) {
                        view_audio_player_play_ause.setImageDrawable(drawablePause)
                        val padding = ScreenUtils.dp(10f)
                        // The pause icon gets 10dp on all sides.
                        view_audio_player_play_ause.setPadding(padding, padding, padding, padding)
                    }
                }
                PlayStatus.STOP -> {
                    if (view_audio_player_play_ause.drawable != drawablePlay) {
                        view_audio_player_play_ause.setImageDrawable(drawablePlay)
                        val padding = ScreenUtils.dp(10f)
                        // The play icon gets a 5dp right inset instead of 10dp, the same padding
                        // the constructors set for the initial play icon.
                        view_audio_player_play_ause.setPadding(padding, padding, ScreenUtils.dp(5f), padding)
                    }
                }
            }
        }
    }

    /**
     * On completion the refresh loop stops and the current-time label is set to the full duration,
     * so it matches the total label even if the last tick lagged.
     */
    override fun onOver() {
        setPlayImageStatus(PlayStatus.STOP)
        view_audio_player_seebar.removeCallbacks(updateProgress)
        // Integer division drops the remainder: a duration of 125999 becomes 125.
        view_audio_player_time_cur.text = secToTime(AudioPlayControl.INSTANCE.duration!! / 1000)
    }

    override fun onPause() {
        setPlayImageStatus(PlayStatus.STOP)
        view_audio_player_seebar.removeCallbacks(updateProgress)
    }

    /**
     * Resumes the 200 ms refresh loop after a pause.
     */
    override fun onPlay() {
        setPlayImageStatus(PlayStatus.PLAY)
        view_audio_player_seebar.postDelayed(updateProgress, 200)
    }

    override fun onPrepare() {
        // setLoading(true) here is paired with setLoading(false) in onStartPlay.
        view_audio_player_seebar.setLoading(true)
    }

    /**
     * Called when playback first begins on a new source; besides the icon it clears loading and
     * fills the total-time label, which nothing else sets until setSourceList finds a match.
     */
    override fun onStartPlay() {
        setPlayImageStatus(PlayStatus.PLAY)
        view_audio_player_seebar.setLoading(false)
        // A zero delay runs the first refresh on the next pass of the message queue instead of
        // waiting 200 ms.
        view_audio_player_seebar.postDelayed(updateProgress, 0)
        view_audio_player_time_total.text = secToTime(AudioPlayControl.INSTANCE.duration!! / 1000)
    }

    /**
     * Only the refresh loop stops; the icon and labels keep their last state.
     */
    override fun onStop() {
        view_audio_player_seebar.removeCallbacks(updateProgress)
    }

    /**
     * Returns false and shows a toast when payRequired is false, which makes every tap and drag
     * handler return early.
     */
    private fun checkPayment(): Boolean {
        return if (!payRequired) {
            ToastUtils3.show("需要支付才能播放哦")
            false
        } else {
            true
        }
    }

    /**
     * The three constructors repeat the same setup, so a change to the listeners or initial seek
     * bar state must be made in all of them.
     */
    constructor(context: Context?) : super(context) {
        LayoutInflater.from(this.context).inflate(R.layout.view_audio_player, this)
        // The bar uses a 0..1000 scale so updateProgress and the seek handler can convert with a
        // factor of 1000; it stays disabled until setPayStatus(false) enables it.
        view_audio_player_seebar.isIndeterminate = false
        view_audio_player_seebar.progress = 1
        view_audio_player_seebar.max = 1000
        view_audio_player_seebar.isEnabled = false

        val padding = ScreenUtils.dp(10f)
        view_audio_player_play_ause.setPadding(padding, padding, ScreenUtils.dp(5f), padding)

        view_audio_player_play_ause.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Ignores taps that ClickThrottle reports as too fast, so a double tap cannot call
                // play() twice.
                if (ClickThrottle.isFastClick()) return
                if (!payRequired) {
                    // Casts the context to AppCompatActivity, so the view must be hosted by one;
                    // if checkClinicOpened returns true the tap is consumed here and
                    // checkPayment's toast is not shown.
                    if (ClinicDialogHelper.checkClinicOpened((this@AudioPalyerView.context as AppCompatActivity).supportFragmentManager))
                        return
                }
                if (!checkPayment()) return
                // With no audio yet, the toast depends on isNetworkAvailable: one message when the
                // network is up but loading failed, another when it is down.
                if (sourceList.size == 0) {
                    if(isNetworkAvailable()) {
                        ToastUtils3.show("课程文件加载失败，请重试")
                    }else{
                        ToastUtils3.show("当前网络不可用，请检查网络连接")
                    }
                    return
                }
                // A mismatch also covers an empty player source (null id). This branch registers
                // the callback before setDataSource, so the player's prepare and start events
                // reach this view.
                if (AudioPlayControl.INSTANCE.dataSource?.id != sourceList[0].id) {
                    AudioPlayControl.INSTANCE.registerCallback(this@AudioPalyerView)
                    try {
                        AudioPlayControl.INSTANCE.setDataSource(sourceList)
                        AudioPlayControl.INSTANCE.setBackground(isBackground)
                        // Posts PlayStatus.PLAY on the default EventBus for other subscribers
                        // after handing over the source.
                        EventBus.getDefault().post(PlayStatus.PLAY)
                    } catch (e: Exception) {
                        e.message?.let { Logger.log(it) }
                    }
                } else {
                    try {
                        AudioPlayControl.INSTANCE.play()
                    } catch (e: Exception) {
                        e.message?.let { Logger.log(it) }
                    }
                }
            }
        })

        view_audio_player_seebar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Ignores changes made by code, such as updateProgress setting the progress, so
                // only drags and taps by the user seek.
                if (!fromUser) return
                if (!payRequired) {
                    if (ClinicDialogHelper.checkClinicOpened((this@AudioPalyerView.context as AppCompatActivity).supportFragmentManager))
                        return
                }
                if (!checkPayment()) return
                if (sourceList.size == 0) {
                    if(isNetworkAvailable()) {
                        ToastUtils3.show("课程文件加载失败，请重试")
                    }else{
                        ToastUtils3.show("当前网络不可用，请检查网络连接")
                    }
                    return
                }
                // When the source is new, the drag only hands over the list and starts it; the
                // chosen position is not applied.
                if (AudioPlayControl.INSTANCE.dataSource?.id != sourceList[0].id) {
                    AudioPlayControl.INSTANCE.registerCallback(this@AudioPalyerView)
                    try {
                        AudioPlayControl.INSTANCE.setDataSource(sourceList)
                        AudioPlayControl.INSTANCE.setBackground(isBackground)
                        EventBus.getDefault().post(PlayStatus.PLAY)
                    } catch (e: Exception) {
                        e.message?.let { Logger.log(it) }
                    }
                } else {
                    // Playback is started before seeking so a drag while paused also resumes.
                    if (!AudioPlayControl.INSTANCE.playing()!!) {
                        try {
                            AudioPlayControl.INSTANCE.play()
                        } catch (e: Exception) {
                            e.message?.let { Logger.log(it) }
                        }
                    }
                    try {
                        // Maps the 0..1000 bar value back to the player's scale: progress 250 with
                        // duration 120000 seeks to 30000; the Long product avoids Int overflow.
                        AudioPlayControl.INSTANCE.seekTo((progress.toLong() * AudioPlayControl.INSTANCE.duration!! / 1000).toInt())
                    } catch (e: Exception) {
                        e.message?.let { Logger.log(it) }
                    }
                }

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })
    }

    /**
     * Same setup as the one-argument constructor; this is the one used when the view is inflated
     * from XML.
     */
    constructor(context: Context?, @Nullable attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(this.context).inflate(R.layout.view_audio_player, this)
        view_audio_player_seebar.isIndeterminate = false
        view_audio_player_seebar.progress = 1
        view_audio_player_seebar.max = 1000
        view_audio_player_seebar.isEnabled = false

        val padding = ScreenUtils.dp(10f)
        view_audio_player_play_ause.setPadding(padding, padding, ScreenUtils.dp(5f), padding)

        view_audio_player_play_ause.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (ClickThrottle.isFastClick()) return
                if (!payRequired) {
                    if (ClinicDialogHelper.checkClinicOpened((this@AudioPalyerView.context as AppCompatActivity).supportFragmentManager))
                        return
                }
                if (!checkPayment()) return
                if (sourceList.size == 0) {
                    if(isNetworkAvailable()) {
                        ToastUtils3.show("课程文件加载失败，请重试")
                    }else{
                        ToastUtils3.show("当前网络不可用，请检查网络连接")
                    }
                    return
                }
                if (AudioPlayControl.INSTANCE.dataSource?.id != sourceList[0].id) {
                    AudioPlayControl.INSTANCE.registerCallback(this@AudioPalyerView)
                    try {
                        AudioPlayControl.INSTANCE.setDataSource(sourceList)
                        AudioPlayControl.INSTANCE.setBackground(isBackground)
                        EventBus.getDefault().post(PlayStatus.PLAY)
                    } catch (e: Exception) {
                        e.message?.let { Logger.log(it) }
                    }
                } else {
                    try {
                        AudioPlayControl.INSTANCE.play()
                    } catch (e: Exception) {
                        e.message?.let { Logger.log(it) }
                    }
                }
            }
        })

        view_audio_player_seebar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (!fromUser) return
                if (!payRequired) {
                    if (ClinicDialogHelper.checkClinicOpened((this@AudioPalyerView.context as AppCompatActivity).supportFragmentManager))
                        return
                }
                if (!checkPayment()) return
                if (sourceList.size == 0) {
                    if(isNetworkAvailable()) {
                        ToastUtils3.show("课程文件加载失败，请重试")
                    }else{
                        ToastUtils3.show("当前网络不可用，请检查网络连接")
                    }
                    return
                }
                if (AudioPlayControl.INSTANCE.dataSource?.id != sourceList[0].id) {
                    AudioPlayControl.INSTANCE.registerCallback(this@AudioPalyerView)
                    try {
                        AudioPlayControl.INSTANCE.setDataSource(sourceList)
                        AudioPlayControl.INSTANCE.setBackground(isBackground)
                        EventBus.getDefault().post(PlayStatus.PLAY)
                    } catch (e: Exception) {
                        e.message?.let { Logger.log(it) }
                    }
                } else {
                    if (!AudioPlayControl.INSTANCE.playing()!!) {
                        try {
                            AudioPlayControl.INSTANCE.play()
                        } catch (e: Exception) {
                            e.message?.let { Logger.log(it) }
                        }
                    }
                    try {
                        AudioPlayControl.INSTANCE.seekTo((progress.toLong() * AudioPlayControl.INSTANCE.duration!! / 1000).toInt())
                    } catch (e: Exception) {
                        e.message?.let { Logger.log(it) }
                    }
                }

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })
    }

    /**
     * Same setup as the other constructors, with a default style attribute.
     */
    constructor(context: Context?, @Nullable attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(this.context).inflate(R.layout.view_audio_player, this)
        view_audio_player_seebar.isIndeterminate = false
        view_audio_player_seebar.progress = 1
        view_audio_player_seebar.max = 1000
        view_audio_player_seebar.isEnabled = false

        val padding = ScreenUtils.dp(10f)
        view_audio_player_play_ause.setPadding(padding, padding, ScreenUtils.dp(5f), padding)

        view_audio_player_play_ause.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (ClickThrottle.isFastClick()) return
                if (!payRequired) {
                    if (ClinicDialogHelper.checkClinicOpened((this@AudioPalyerView.context as AppCompatActivity).supportFragmentManager))
                        return
                }
                if (!checkPayment()) return
                if (sourceList.size == 0) {
                    if(isNetworkAvailable()) {
                        ToastUtils3.show("课程文件加载失败，请重试")
                    }else{
                        ToastUtils3.show("当前网络不可用，请检查网络连接")
                    }
                    return
                }
                if (AudioPlayControl.INSTANCE.dataSource?.id != sourceList[0].id) {
                    AudioPlayControl.INSTANCE.registerCallback(this@AudioPalyerView)
                    try {
                        AudioPlayControl.INSTANCE.setDataSource(sourceList)
                        AudioPlayControl.INSTANCE.setBackground(isBackground)
                        EventBus.getDefault().post(PlayStatus.PLAY)
                    } catch (e: Exception) {
                        e.message?.let { Logger.log(it) }
                    }
                } else {
                    try {
                        AudioPlayControl.INSTANCE.play()
                    } catch (e: Exception) {
                        e.message?.let { Logger.log(it) }
                    }
                }
            }
        })

        view_audio_player_seebar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (!fromUser) return
                if (!payRequired) {
                    if (ClinicDialogHelper.checkClinicOpened((this@AudioPalyerView.context as AppCompatActivity).supportFragmentManager))
                        return
                }
                if (!checkPayment()) return
                if (sourceList.size == 0) {
                    if(isNetworkAvailable()) {
                        ToastUtils3.show("课程文件加载失败，请重试")
                    }else{
                        ToastUtils3.show("当前网络不可用，请检查网络连接")
                    }
                    return
                }
                if (AudioPlayControl.INSTANCE.dataSource?.id != sourceList[0].id) {
                    AudioPlayControl.INSTANCE.registerCallback(this@AudioPalyerView)
                    try {
                        AudioPlayControl.INSTANCE.setDataSource(sourceList)
                        AudioPlayControl.INSTANCE.setBackground(isBackground)
                        EventBus.getDefault().post(PlayStatus.PLAY)
                    } catch (e: Exception) {
                        e.message?.let { Logger.log(it) }
                    }
                } else {
                    if (!AudioPlayControl.INSTANCE.playing()!!) {
                        try {
                            AudioPlayControl.INSTANCE.play()
                        } catch (e: Exception) {
                            e.message?.let { Logger.log(it) }
                        }
                    }
                    try {
                        AudioPlayControl.INSTANCE.seekTo((progress.toLong() * AudioPlayControl.INSTANCE.duration!! / 1000).toInt())
                    } catch (e: Exception) {
                        e.message?.let { Logger.log(it) }
                    }
                }

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })
    }

    /**
     * Inverts needPay into payRequired and enables the seek bar only when playback is allowed.
     */
    fun setPayStatus(needPay: Boolean) {
        payRequired = !needPay
        if (payRequired) {
            view_audio_player_seebar.isEnabled = true
        } else {
            view_audio_player_seebar.isEnabled = false
        }
    }

    /**
     * Starts playback from code by running the button's click handler, but only when allowed and
     * an audio exists; the handler's own checks, including the throttle, still apply.
     */
    fun clickPlay() {
        if (payRequired) {
            if (sourceList.size > 0) {
                view_audio_player_play_ause.performClick()
            }
        }
    }

    /**
     * A null audio adds nothing but still updates isBackground and still compares ids, so a null
     * argument while the player has no source (both ids null) takes the branch below.
     */
    fun setSourceList(audio: Audio?, background: Boolean) {
        if (audio != null)
            sourceList.add(audio)
        isBackground = background
        // When the player is already on this audio, the view reattaches to it: registers as
        // callback, restarts the refresh loop and syncs the icon and total time.
        if (AudioPlayControl.INSTANCE.dataSource?.id == audio?.id) {
            AudioPlayControl.INSTANCE.registerCallback(this@AudioPalyerView)
            // A 200 ms delay gives the first refresh; the loop then continues only if the player
            // reports playing.
            view_audio_player_seebar.postDelayed(updateProgress, 200)
            when {
                AudioPlayControl.INSTANCE.playing()!! -> setPlayImageStatus(PlayStatus.PLAY)
                else -> setPlayImageStatus(PlayStatus.STOP)
            }
            view_audio_player_time_total.text = secToTime(AudioPlayControl.INSTANCE.duration!! / 1000)
        }
    }

    //非后台播放时停止当前播放
    fun playerPop() {
        // background() is read from the player, so the setting applied by an earlier setBackground
        // call decides whether playback stops here.
        if (!AudioPlayControl.INSTANCE.background()) {
            try {
                AudioPlayControl.INSTANCE.stop()
            } catch (e: Exception) {
                e.message?.let { Logger.log(it) }
            }
        }
    }

    //非后台播放且正在播放时调用play()，然后注销回调并停止刷新进度
    fun destroy() {
        if (!AudioPlayControl.INSTANCE.background()) {
            if (AudioPlayControl.INSTANCE.playing()!!) {
                try {
                    // Calls play() only when the player reports playing and background() is false.
                    AudioPlayControl.INSTANCE.play()
                } catch (e: Exception) {
                    e.message?.let { Logger.log(it) }
                }
            }
        }
        // Unregistering and clearing the loop happen on every call, whatever the player state, so
        // no callback or queued refresh touches this view afterwards.
        AudioPlayControl.INSTANCE.unRegisterCallback(this)
        view_audio_player_seebar.removeCallbacks(updateProgress)
    }

    //当前播放的是本视图的音频时，重新注册回调并刷新进度
    fun playerResume() {
        // Without an audio there is no id to compare, so nothing is registered.
        if (sourceList.size == 0) return
        // Reattaches only when the player's source is this view's first audio; otherwise the view
        // stays detached and its controls keep their last state.
        if (AudioPlayControl.INSTANCE.dataSource?.id == sourceList[0].id) {
            AudioPlayControl.INSTANCE.registerCallback(this@AudioPalyerView)
            view_audio_player_seebar.postDelayed(updateProgress, 200)
        }
    }
}
