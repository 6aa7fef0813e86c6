/*
 * Single shared controller that queues a list of Audio items and drives playback through a bound
 * background IAudioService. setDataSource fills the queue, takes the first item as the current
 * source, and either hands its URL to an already bound service or binds a new one. The connection
 * callback then registers this object as the service's PlayCallBack and loads the current URL.
 * Service events come back through the PlayCallBack overrides and are passed to every registered
 * UICallBack. A callback must be registered before setDataSource, and destroy resets the source,
 * queue, binding and immediate-start flag after the last track or a stop.
 */
package com.calnero.mzt.audio

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.widget.Toast
import com.calnero.mzt.MztApplication
import java.util.concurrent.LinkedBlockingQueue

/**
 * 播放控制
 * 现在只提供队列化播放
 * 暂停和恢复是同一个方法
 */
class AudioPlayControl : PlayCallBack {

    //region 变量
    private var background: Boolean = false //后台播放标记

    /**
     * Holds at most 200 items; add throws IllegalStateException once it is full, so a longer list
     * makes setDataSource fail partway through.
     */
    private val queue: LinkedBlockingQueue<Audio> by lazy { LinkedBlockingQueue<Audio>(200) } //数据队列

    private var source: Audio? = null //数据源
    private var service: IAudioService? = null //后台播放服务
    private var isBind: Boolean = false //是否绑定上了服务

    private val uiCallBack: MutableList<UICallBack> by lazy { mutableListOf<UICallBack>() } //界面状态回调

    private var immediateStart = true //是否立即开始播放

    //endregion

    companion object {
        /**
         * Synchronized lazy creation, so every caller shares one controller with its queue,
         * binding and callbacks.
         */
        val INSTANCE: AudioPlayControl by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { AudioPlayControl() }
    }

    //region 方法

    /**
     * 检测网络
     *
     * @return
     * true网络可用
     * false网络不可用
     */
    private fun checkNetwork(): Boolean {
        if (isNetworkAvailable())
            return true

        Toast.makeText(MztApplication.context(), "当前网络不可用，请检查网络连接", Toast.LENGTH_SHORT).run { show() }

        return false
    }

    /**
     * 清理资源
     */
    private fun destroy(releaseAll: Boolean = false) {
        // Unbinds only when bound, because unbinding a connection that is not bound throws
        // IllegalArgumentException.
        if (isBind) {
            MztApplication.context()?.unbindService(serviceConnection)
            isBind = false
        }

        source = null

        if (releaseAll) {
            uiCallBack.clear()
        } else {
            // Unless releaseAll is set, keeps only callbacks whose class simple name is
            // "LearnAudioView" and drops every other one.
            uiCallBack.iterator().run {
                while (hasNext()) if ("LearnAudioView" != next()::class.java.simpleName) remove()
            }
        }

        queue.clear()
        service = null
        immediateStart = true
    }

    //endregion

    //region 对外的访问接口

    /**
     * 获取当前播放数据
     */
    val dataSource: Audio? get() = source

    /**
     * 获取当前音频的时长
     */
    val duration: Int? get() = if (service == null) 0 else service?.getDuration()

    /**
     * 获取当前播放的进度
     */
    val position: Int? get() = if (service == null) 0 else service?.getPosition()

    /**
     * 服务回调
     */
    override fun onOver() {
        // Only a position above 0 and within 200 of the duration counts as a finished track.
        // Example: with duration 30000 and position 29900, 100 remains, so the next queued item
        // plays; a report at position 0 is ignored.
        service?.apply {
            position!!.takeIf {
                it > 0 && duration!! - position!! < 200
            }?.run {
                if (queue.size > 0) {
                    source = queue.poll()
                    service?.run {
                        setDataSource(source!!.audioUrl, true)
                    }
                } else uiCallBack.run {
                    forEach { it.onOver() }
                    destroy()
                }
            }
        }
    }

    override fun onPause() {
        uiCallBack.run {
            forEach { it.onPause() }
        }
    }

    override fun onPlay() {
        uiCallBack.run {
            forEach { it.onPlay() }
        }
    }

    override fun onPrepare() {
        uiCallBack.run {
            forEach { it.onPrepare() }
        }
    }

    override fun onStartPlay() {
        source?.duration = duration!!
        if (background) service?.openNotification(source?.name ?: "", "")
        uiCallBack.run {
            forEach { it.onStartPlay() }
        }
    }

    /**
     * 开始播放，切播放和暂停转换
     */
    @Throws(RuntimeException::class)
    fun play() {
        if (source == null)
            throw RuntimeException("sourece isNull exception")

        // With a bound service, play toggles between pause and resume; otherwise it binds, and
        // onServiceConnected then loads the current source.
        service?.run {
            playOrPause()
        } ?: let {
            if (checkNetwork())
                isBind = AudioPlayerService.start(MztApplication.context(), serviceConnection)!!
        }
    }

    /**
     * 获取当前播放状态
     */
    fun playing(): Boolean? = if (service == null) false else service?.isPlaying()

    /**
     * 注册回调
     */
    fun registerCallback(callBack: UICallBack?) {
        callBack?.takeIf {
            !uiCallBack.contains(it)
        }?.run { uiCallBack.add(this) }
    }

    /**
     * 播放进度调整
     */
    fun seekTo(progress: Int) {
        service?.run {
            seekTo(progress)
        }
    }

    /**
     * 组件服务可用之后开启播放
     */
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            if (!isWifi())
                Toast.makeText(MztApplication.context(), "正在使用移动网络", Toast.LENGTH_LONG).run { show() }

            // Treats the binder as AudioPlayerService.IBinder, and registers the callback before
            // setDataSource so that prepare and start events reach this object.
            this@AudioPlayControl.service = (binder as AudioPlayerService.IBinder).service

            this@AudioPlayControl.service?.run { setPlayCallBack(this@AudioPlayControl) }
            this@AudioPlayControl.service?.run { setDataSource(source!!.audioUrl, true) }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            service?.stopPlay()
            service = null
        }
    }

    fun background(): Boolean = background

    /**
     * 后台播放标识
     */
    fun setBackground(background: Boolean) {
        this.background = background
    }

    /**
     * 数据源，立即开始播放
     *
     * @param sources
     * 音频列表
     */
    fun setDataSource(sources: List<Audio>?) {
        setDataSource(sources, true)
    }

    /**
     * 数据源
     *
     * @param sources
     * 音频列表
     * @param immediateStart
     * 是否立即开始播放
     */
    @Throws(RuntimeException::class)
    fun setDataSource(sources: List<Audio>?, immediateStart: Boolean) {
        // Checks callbacks and network before touching the queue, so a call that throws here
        // leaves the previous queue and source unchanged.
        if (uiCallBack.size == 0)
            throw RuntimeException("not callback exception")

        if (!checkNetwork())
            throw RuntimeException("not netWork")

        this.immediateStart = immediateStart
        queue.clear()

        // The queue holds 200: offer keeps the first 200 of a longer list, where add would throw
        // with the queue half filled.
        sources!!.forEach {
            queue.offer(it)
        }

        // poll removes the first item, so the queue then holds only the tracks after the current
        // one; an empty list leaves the source null.
        source = queue.poll()
        if (source == null) return

        // Immediate start reuses a bound service or binds a new one. Deferred start only loads the
        // URL, with false, when a service already exists; otherwise nothing is bound until play.
        if (this.immediateStart) service?.run {
            setDataSource(source!!.audioUrl, true)
        } ?: let {
            isBind = AudioPlayerService.start(MztApplication.context(), serviceConnection)!!
        } else service?.run {
            setDataSource(source!!.audioUrl, false)
        }
    }

    /**
     * 退出播放，事件传递
     */
    fun stop(isRemoveAll: Boolean = false) {
        (service ?: throw RuntimeException("service isNull exception"))
                .run { stopPlay() }

        uiCallBack.run {
            forEach { it.onStop() }
        }
        // Listeners get onStop before destroy clears them.
        destroy(isRemoveAll)
    }

    /**
     * 解除注册
     */
    fun unRegisterCallback(callBack: UICallBack?) {
        callBack?.takeIf {
            uiCallBack.contains(it)
        }?.run { uiCallBack.remove(this) }
    }

    //endregion

}
