/*
 * Turns touches on an ultrasound scan screen into parameter changes for the probe: gain,
 * horizontal swipes, and, in PW mode on MyTech probes, Doppler angle, gate size and baseline
 * level. A touch goes from the view's touch listener to handleTouch and then to a GestureDetector.
 * onDown picks the mode from where the finger landed and records the starting value. onScroll then
 * sends each drag step to the handler for that mode, which reports through GainCallback.
 * setProbeViews and setProbeIsLive must be called before touches can do anything.
 */
package com.calnero.allprobe.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.VelocityTracker
import android.widget.RelativeLayout
import app.probe.ProbeController
import com.calnero.basemodule.widget.newscanview.ProbeImageView
import com.calnero.baseprobe.BaseProbeUtils
import com.calnero.baseprobe.ProbeBInitInterface
import com.calnero.baseprobe.ProbeBaseMode
import com.calnero.baseprobe.ProbeInitInterface
import com.calnero.baseprobe.ProbePWInitInterface
import com.calnero.senz.R
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class ScanControlView : RelativeLayout {

    companion object {
    }

    /**
     * Receives the values the gestures produce. Each onScroll step reports again, so one drag can
     * fire many calls, and nothing is reported while no callback is set.
     */
    interface GainCallback {
        fun onGainChanged(gain: Int)  //增益
        fun onSwipe(isRight: Boolean) //滑动速度快
        fun onAngleChanged(angle: Int)//角度
        fun onGateSizeChanged(gateSize: Float) // 门大小
        fun changePwBaseLine(level: Int)//速度标尺
    }

    private lateinit var pwRefreshLayout: RelativeLayout
    private lateinit var gestureDetector: GestureDetector

    private var velocityTracker: VelocityTracker? = null

    private var probeImageView: ProbeImageView? = null

    private var probeInterface: ProbeInitInterface? = null
    /**
     * Width in raw pixels of the left and right edge strips used only in MyTech PW mode; the
     * baseline strip on the right is 1.5 times this, so 120 px.
     */
    private val edgeThreshold = 80 // 边缘区域宽度

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    /**
     * The layout is inflated with this view as its root. Long press is turned off so a finger held
     * still and then dragged keeps producing scroll events.
     */
    private fun initView(context: Context) {
        LayoutInflater.from(context)
            .inflate(R.layout.view_change_light_gain, this, true)
        pwRefreshLayout = findViewById(R.id.parentView)
        gestureListener = ScanGestureListener()
        gestureDetector = GestureDetector(context, gestureListener)
        gestureDetector?.setIsLongpressEnabled(false)
        setOnTouchListener { _, event ->
            handleTouch(event)
        }

    }

    private var callback: GainCallback? = null

    /**
     * 0 none, 1 gain drag, 2 horizontal swipe, 3 angle, 4 gate size, 5 baseline; set on every down
     * and read by onScroll and handleTouch.
     */
    private var touchMode = 0

    /**
     * Example with a view 1000 px high: in MyTech PW mode a touch above y=600 is an edge gesture,
     * and one in the middle of that zone leaves mode 0. Otherwise y below 250 selects gain.
     */
    private fun handleTouchDown(event: MotionEvent) {
        touchMode = 0 // 重置触摸模式
        val margin = viewHeight * 0.25f // 顶部增益区域高度

        // Step 1: 检测PW模式下的边缘手势（优先级最高）
            if (BaseProbeUtils.isCurrentMyTechProbe() && BaseProbeUtils.getMode()== ProbeBaseMode.Mode_PW){
                val edgeY = viewHeight * 0.6f
                if (event.y < edgeY) {
                    if (event.x < edgeThreshold) { //门大小
                        touchMode = 4 // 设置触摸模式为 Gate
                        startGateSize=(probeInterface as ProbePWInitInterface).getPWGateSize() // 记录起始门大小
                    } else if (event.x > viewWidth - edgeThreshold) {//角度
                        touchMode = 3 // 设置触摸模式为角度
                        startAngle = probeInterface!!.getProbeAngle() // 记录起始角度
                    }
                    return
                }else{//标尺
                    // Below the 60% line only x beyond width minus 120 px selects the baseline;
                    // other points fall through to the normal gain and swipe checks.
                    var upRangeX=viewWidth-edgeThreshold.toFloat()*1.5f
                    if (event.x>upRangeX){
                        touchMode = 5 // 设置触摸模式为 baseLine
                        return
                    }
                }

            }

        // Step 2: 检测普通增益
        if (event.y < margin) {
            // The starting gain is captured so later scrolls are offset from it rather than
            // accumulated.
            touchMode = 1
            startGain = (probeInterface as ProbeBInitInterface).getGain()
        } else {
            // Everything else, including the lower PW zone left of the baseline strip, becomes a
            // swipe that is judged only on ACTION_UP by handleFling.
            touchMode = 2
            startX = event.x
        }

    }


    /**
     * Only the current finger y matters: the bottom 40% is split into four equal bands. Example
     * with height 1000: bands end at 700, 800, 900, so y=750 gives level 2, and y at or above 600
     * sends level 0.
     */
    private fun handleBaseLineScroll(e1: MotionEvent, e2: MotionEvent) {
        var y = e2.y
        var level = 0
        val zoneHeight=viewHeight*0.6f
        val sectionHeight = (viewHeight - zoneHeight) / 4
        val a = zoneHeight + sectionHeight * 1
        val b = zoneHeight + sectionHeight * 2
        val c = zoneHeight + sectionHeight * 3
        if (y > zoneHeight && y <= a){
            level=1
        }else if (y > a && y <= b){
            level=2
        }else if (y > b && y <= c){
            level=3
        }else if (y >c){
            level=4
        }
        callback?.changePwBaseLine(level)

    }

    /**
     * Must run before the first touch, because onDown dereferences probeImageView with !! and the
     * handlers cast probeInterface to the B or PW interface.
     */
    fun setProbeViews(probeImageView: ProbeImageView?, probeInterface: ProbeInitInterface?) {
        this.probeImageView = probeImageView
        this.probeInterface = probeInterface
    }

    /**
     * A drag across the full view width changes gain by getMaxGain(). Example: width 1000, max
     * 100, drag +250 px gives startGain + 25. No clamping is applied here.
     */
    private fun handleGainScroll(e1: MotionEvent, e2: MotionEvent) {
        val deltaX = e2.x - e1.x
        val maxGainRange = viewWidth.toFloat()
        val gainChange = (deltaX / maxGainRange) * (probeInterface as ProbeBInitInterface).getMaxGain()
        val gain = startGain + gainChange.toInt()
        callback?.onGainChanged(gain)
    }

    /**
     * Returns false when the down lands on the ROI or on the general or wave view in C and PW
     * modes, so the image area is left to those views. For Ramzed and HealSon probes the ROI hit
     * test uses the matrix values captured in onDown. All other probes and modes allow the touch.
     */
    private fun isTouchAllowed(event: MotionEvent): Boolean {
        if (BaseProbeUtils.isCurrentRamzedProbe() || BaseProbeUtils.isCurrentHealSonProbe()) {
                    if (BaseProbeUtils.getMode()== ProbeBaseMode.Mode_C){// C模式 超声图不控制增益
                        if(probeImageView!!.roiView.hitTest(event.x,event.y, matrixValues)){
                            return false
                        }
                        return true
                    }
                    if (BaseProbeUtils.getMode()==ProbeBaseMode.Mode_PW){//PW模式 超声图不控制增益
                        if(probeImageView!!.roiView.hitTest(event.x,event.y, matrixValues)){
                            return false
                        }
                        return true
                    }
        }else{
            if (BaseProbeUtils.isCurrentMyTechProbe()){
                if (BaseProbeUtils.getMode()== ProbeBaseMode.Mode_C){// C模式 超声图不控制增益
                    if(ProbeController.hitTestGeneralView(event.x,event.y)){
                        return false
                    }
                    return true
                }
                if (BaseProbeUtils.getMode()==ProbeBaseMode.Mode_PW){//PW模式 超声图不控制增益

                    if(ProbeController.hitTestWaveView(event.x,event.y)){
                        return false
                    }
                    return true
                }
            }
            return true
        }

        return true

    }

    /**
     * With the probe not live, false is returned and the gesture is not consumed. Otherwise the
     * tracker collects every event so the swipe speed can be computed on release.
     */
    private fun handleTouch(event: MotionEvent): Boolean {
        if (!probeLive) return false // 探头未接通时不执行操作

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
        velocityTracker?.addMovement(event)

        // The swipe is evaluated before the detector sees ACTION_UP, using movement recorded since
        // the down in handleTouchDown.
        if (event.action == MotionEvent.ACTION_UP && touchMode == 2) {
            handleFling(event) // 处理滑动事件
        }
        return gestureDetector?.onTouchEvent(event)!!
    }

    private var startGain = 0 // 起始增益

    /**
     * computeCurrentVelocity(1000) gives pixels per second. A swipe fires only when the finger
     * moved more than 250 px and was still moving faster than 130 px/s; shorter or slower drags
     * are ignored.
     */
    private fun handleFling(event: MotionEvent) {
        val deltaX = event.x - startX
        val velocity = velocityTracker!!.run {
            computeCurrentVelocity(1000) // 计算速度
            xVelocity
        }.toInt()

        val absVelocity = abs(velocity)
        if (abs(deltaX) > 250 && absVelocity > 130) {
            if (deltaX > 0) {
                callback?.onSwipe(true) // 右滑
            } else {
                callback?.onSwipe(false) // 左滑
            }
        }
    }

    private var startX = 0f

    private var viewWidth = 0
    private var viewHeight = 0

    /**
     * Sizes come from the measure specs and feed all zone and drag-scale calculations; they stay 0
     * until the first measure.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        viewHeight = MeasureSpec.getSize(heightMeasureSpec)
    }

    private lateinit var gestureListener: ScanGestureListener

    /**
     * Holds the 3x3 image matrix of probeImageView, refreshed on each down for the ROI hit test.
     */
    private val matrixValues = FloatArray(9)

    inner class ScanGestureListener : GestureDetector.SimpleOnGestureListener() {
        // The mode is set and the matrix captured even when the touch is then refused. Returning
        // false leaves the down unconsumed, so the rest of that gesture is not delivered here.
        override fun onDown(event: MotionEvent): Boolean {
                Log.d("ScanControlView", "onDown: ")
                probeImageView!!.imageMatrix.getValues(matrixValues)
                handleTouchDown(event)
                return isTouchAllowed(event)
        }

        override fun onScroll(
            e1: MotionEvent,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            Log.d("ScanControlView", "onScroll: e1:${e1.x},${e1.y}")
            Log.d("ScanControlView", "onScroll: e2:${e2.x},${e2.y}")
            Log.d("ScanControlView", "onScroll: X:$distanceX  Y:$distanceY")
            // e1 is the down event, so every handler measures the total offset from where the drag
            // began. Swipe mode 2 and mode 0 do nothing while moving.
            when (touchMode) {
                1 -> handleGainScroll(e1, e2) //增益
                2 -> {}
                3 -> handleAngleScroll(e1, e2) //角度
                4 -> handleGateScroll(e1, e2) //门大小
                5 -> handleBaseLineScroll(e1, e2) // 基线
            }
            return true
        }
    }

    private var startAngle = 0 // 起始角度
    /**
     * One view width equals 360 degrees, clamped to 0..360, then values above 180 become negative.
     * Example: start 90, width 1000, drag +500 gives 270, reported as -90.
     */
    private fun handleAngleScroll(e1: MotionEvent, e2: MotionEvent) {
        val deltaX = e2.x - e1.x
        val maxAngleRange = viewWidth // 屏幕宽度映射角度范围
        val angleChange = ((deltaX / maxAngleRange) * 360).toInt()
        var angle = (if (startAngle < 0) startAngle + 360 else startAngle) + angleChange
        // 角度限制在 0 到 360 之间，大于180时转为负角度
        angle = max(min(angle, 360), 0)
        if (angle>180){
            angle=-(360-angle)
        }
        callback?.onAngleChanged(angle)
    }

    private var startGateSize = 0f // 起始门大小

    /**
    PW模块：门的大小
     */
    private fun handleGateScroll(e1: MotionEvent, e2: MotionEvent) {
        // One view width spans the maximum gate size. The change is truncated to a whole number
        // before adding, then clamped between the PW minimum and maximum. Example: width 1000, max
        // 20, drag +300 gives start + 6.
        val deltaX = e2.x - e1.x
        val maxGateRange = viewWidth // 屏幕宽度映射门大小范围
        val gateSizeChange = (deltaX / maxGateRange) * (probeInterface as ProbePWInitInterface).getPWGateSizeMax()
        var gateSize = startGateSize + gateSizeChange.toInt()

        // 门大小限制在最小到最大范围
        gateSize = min(gateSize, (probeInterface as ProbePWInitInterface).getPWGateSizeMax())
        gateSize = max(gateSize, (probeInterface as ProbePWInitInterface).getPWGateSizeMin())
        callback?.onGateSizeChanged(gateSize)
    }

    /**
     * Passing null stops all reporting while gestures are still tracked.
     */
    fun setParamterGainCallback(callback: GainCallback?) {
        this.callback = callback
    }

    private var probeLive = false

    /**
     * Gates handleTouch; while false every touch is passed through untouched.
     */
    fun setProbeIsLive(isLive: Boolean) {
        this.probeLive = isLive
    }

    /**
     * Shows or hides the inflated parentView layout.
     */
    fun setPwRefreshViewShow(isShow: Boolean) {
        pwRefreshLayout.visibility = if (isShow) VISIBLE else GONE
    }

}
