/*
 * Draws a thin vertical bar that fills from the bottom, with the percentage written to its right,
 * to show scan progress in phases. The part type decides the phase layout. Carotid scans use three
 * segments, divided at 30% and 70%. Other parts use two, divided at 70%. startScan animates the
 * first segment, and setScanPartProgress animates later ones. Each animation frame updates
 * progress and redraws. onMeasure sizes the view and builds the bar rectangle that onDraw uses.
 */
package com.calnero.allprobe.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import app.utils.DensityUtil
import com.calnero.baseprobe.ProbePartIdEnum
import com.calnero.senz.R
import imagecache.ImageCache

class ScanDataProgressView : View {
    private var context: Context? = null

    private var textPaint: TextPaint? = null    // 文字画笔

    private var backgroundPaint: Paint? = null  // 背景画笔

    private var progressPaint: Paint? = null    // 进度画笔

    private var borderPaint: Paint? = null  // 边框画笔

    private var linePaint: Paint? = null    //段落分割线画笔

    private var animator: ValueAnimator? = null //动画

    private var progress = 0    // 当前进度

    /**
     * Range of the next animation in percent; replaced by startScan, setScanPartProgress and
     * resetState before each run.
     */
    private var startValue : Int = 0

    private var endValue : Int = 30

    //扫查阶段 0:未开始 1:进度30 2:进度100
    private var scanPart : Int = 0

    //部位类型 2:颈动脉 1:其他
    private var probePartType : Int = 2

    private var backgroundRect = RectF()  // 背景区域

    private var progressRect = RectF()    // 进度区域

    private val colorWhite = R.color.white

    private val colorDarkGray = R.color.color_3D3D3D

    private val colorGreen = R.color.color_6BE574

    private val colorGray = R.color.color_7A7A7A

    private var viewWidth = 10f    // 进度条宽度

    private var viewHeight = 45f    //进度条高度

    private var strokeWidth = 1f    // 边框宽度

    private var cornerRadius = 3f   // 背景圆角半径

    private var textMargin = 10f  // 文字边距边缘的距离

    /**
     * Milliseconds a full 0 to 100 run would take; each segment lasts its share of it.
     */
    private var fullRunMs = ImageCache.getInstance().timeout  // 动画速度

    constructor(context: Context) : super(context) {
        this.context = context
        initPaints()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.context = context
        initPaints()
    }

    /**
     * The size fields are converted from dp to pixels in place, so this must run exactly once per
     * instance, which each constructor does.
     */
    private fun initPaints() {
        // 初始化屏幕参数
        viewWidth = DensityUtil.dpToPx(context!!, viewWidth).toFloat()

        viewHeight = DensityUtil.dpToPx(context!!, viewHeight).toFloat()

        strokeWidth = DensityUtil.dpToPx(context!!, strokeWidth).toFloat()

        cornerRadius = DensityUtil.dpToPx(context!!, cornerRadius).toFloat()

        // 初始化文本画笔
        textPaint = TextPaint().apply {
            isAntiAlias = true
            textAlign = Paint.Align.LEFT
            textSize = DensityUtil.spToPx(context, 13f)
            color = ContextCompat.getColor(context!!, colorGreen)
        }

        // 初始化背景画笔
        backgroundPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = ContextCompat.getColor(context!!, colorDarkGray)
        }

        // 初始化进度画笔
        progressPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = ContextCompat.getColor(context!!, colorGreen)
        }

        // 初始化边框画笔
        borderPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = this@ScanDataProgressView.strokeWidth
            color = ContextCompat.getColor(context!!, colorGray)
        }

        // 初始化分隔符画笔
        linePaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL_AND_STROKE
            strokeWidth = 3f
            color = ContextCompat.getColor(context!!, colorWhite)
        }
    }

    /**
     * 设置扫查部位
     */
    public fun setProbePart(probePart: ProbePartIdEnum) {
        // Any part other than CAROTID uses the two-segment layout; changing it drops current
        // progress back to 0.
        this.probePartType = if (probePart == ProbePartIdEnum.CAROTID) 2 else 1
        resetState()
        invalidate()
    }

    /**
     * 开始动画
     */
    private fun startAnimation() {
        // A running animation is cancelled first so two animators never write progress at once.
        animator?.cancel()
        val listener = object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                progress = animation.animatedValue as Int
                invalidate()
            }
        }
        animator = ValueAnimator.ofInt(startValue, endValue).apply {
            // Example: animating 1 to 29 with fullRunMs 10000 lasts 2800 ms.
            duration = ((endValue - startValue) / 100f * fullRunMs).toLong()
            interpolator = LinearInterpolator()
            addUpdateListener(listener)
        }
        animator?.start()

    }

    // 绘制进度分隔线
    private fun drawDividers(canvas: Canvas?) {
        // 分界线 30%
        canvas?.drawLine(strokeWidth, viewHeight * 0.30f, viewWidth - strokeWidth, viewHeight * 0.30f, linePaint!!)
        // 分界线 70%
        if (this.probePartType == 2) {
            // Lines are measured from the top while progress fills from the bottom, so the line at
            // 0.30 marks the 70% level and this one marks 30%.
            canvas?.drawLine(strokeWidth, viewHeight * 0.70f, viewWidth - strokeWidth, viewHeight * 0.70f, linePaint!!)
        }

    }

    /**
     * 刷新界面
     */
    public fun refreshView() {
        resetState()
        invalidate()
    }

    /**
     * 开始扫查，并开始播放动画
     */
    public fun startScan() {
        scanPart = 0
        startValue = 1
        // Non-carotid parts go straight to 69, just below the 70% divider; carotid stops at 29,
        // below the 30% divider.
        endValue = if (this.probePartType == 1) 69 else 29
        startAnimation()
    }

    /**
     * 停止动画：the bar keeps the progress it has reached (recording stopped).
     */
    public fun stopProgress() {
        animator?.cancel()
    }

    /**
     * 重置到初始状态
     */
    private fun resetState() {
        // Cancelling before zeroing keeps a pending update from restoring an old value.
        animator?.cancel()
        startValue = 0
        endValue = 0
        scanPart = 0
        progress = 0
    }

    /**
     * 绘制
     * @canvas 画布
     */
    override fun onDraw(canvas: Canvas?) {

        super.onDraw(canvas)

        // Top edge of the fill, counted down from the bar height. Example: bar height 100 px at
        // 30% gives a top of 70.
        var currentProgress = backgroundRect.height() - (progress * backgroundRect.height() / 100)

        progressRect.set(strokeWidth / 2f, currentProgress, viewWidth - strokeWidth / 2f, viewHeight - strokeWidth / 2f)

        // Order matters: background, then fill, then border and dividers on top so they stay
        // visible over the green.
        canvas?.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint!!)

        canvas?.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint!!)

        canvas?.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, borderPaint!!)

        drawDividers(canvas)

        val metrics = textPaint!!.fontMetrics
        val textHeight = metrics.bottom - metrics.top

        // Baseline sits a quarter of the text height below the bar centre to roughly centre the
        // label vertically.
        canvas?.drawText(progress.toString() + "%", viewWidth + textMargin, viewHeight / 2f + textHeight / 4f, textPaint!!)

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Width always leaves room for the widest label "100%" beside the bar, whatever the parent
        // offers.
        val width =  (viewWidth + textMargin + textPaint!!.measureText("100%")).toInt()

        setMeasuredDimension(width, viewHeight.toInt())

        // Inset by half the stroke so the border line falls fully inside the view; onDraw relies
        // on this rectangle's height.
        backgroundRect = RectF(strokeWidth / 2f, strokeWidth / 2f, viewWidth - strokeWidth / 2f, viewHeight - strokeWidth / 2f)

    }

    /**
     * 设置扫查的阶段
     *
     * @progress 进度 30:阶段1 100:阶段2 其他:阶段0
     */
    public fun setScanPartProgress(progress:Int) {
        // Only 30 and 100 are phase markers; any other value means phase 0.
        val part = when(progress) {
            30 -> 1
            100 -> 2
            else -> 0
        }
        // Repeating the current phase is ignored, so a running animation is not restarted.
        if (scanPart == part) return
        scanPart = part
        if (part == 1) {
            startValue = 30
            endValue = 69
        } else if (part == 2) {
            startValue = 70
            endValue = 100
        }
        // For phase 0 the range is left unchanged, so the previous start and end values are
        // animated again.
        startAnimation()
    }
}
