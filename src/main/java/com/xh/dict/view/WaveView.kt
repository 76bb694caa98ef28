/*
 * Animates a row of rounded bars whose heights rise and fall while recording runs. A Runnable that
 * reposts itself bumps a frame counter and invalidates every FRAME_MILLIS. onDraw turns that
 * counter into heights, so the whole animation state is isRunning plus frame. Pausing only drops
 * the pending callback and keeps isRunning, which is how onResume knows to restart; detaching from
 * the window drops the callback too.
 */
package com.xh.dict.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import kotlin.math.sin

/**
 * 跟读录音波纹：录音时几根竖条上下起伏，点击结束录音。
 * startAnim starts the bars, stopAnim stops them and lays them flat; onPause and onResume hold
 * and restart a running animation; release stops it for good when the screen goes.
 */
class WaveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private companion object {
        const val BAR_COUNT = 5
        const val FRAME_MILLIS = 80L
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#0A64BF")
        style = Paint.Style.FILL
    }

    /**
     * True from startAnim until stopAnim or release, also while paused.
     */
    private var isRunning = false

    /**
     * Advances each frame; the bars' heights are read from it in onDraw.
     */
    private var frame = 0

    private val frameTask = object : Runnable {
        override fun run() {
            frame++
            invalidate()
            postDelayed(this, FRAME_MILLIS)
        }
    }

    fun startAnim() {
        isRunning = true
        // Removing first keeps repeated startAnim calls from queueing a second chain, which would
        // double the frame rate.
        removeCallbacks(frameTask)
        post(frameTask)
    }

    fun stopAnim() {
        isRunning = false
        removeCallbacks(frameTask)
        // Reset so the next start begins from the same shape.
        frame = 0
        invalidate()
    }

    fun onPause() {
        removeCallbacks(frameTask)
    }

    fun onResume() {
        if (isRunning) {
            removeCallbacks(frameTask)
            post(frameTask)
        }
    }

    fun release() {
        stopAnim()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(frameTask)
        super.onDetachedFromWindow()
    }

    /**
     * Draws BAR_COUNT rounded bars side by side, centred vertically. While running each bar's
     * height follows a sine wave shifted per bar; stopped, every bar is a low flat line.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val contentWidth = (width - paddingLeft - paddingRight).toFloat()
        val contentHeight = (height - paddingTop - paddingBottom).toFloat()
        if (contentWidth <= 0f || contentHeight <= 0f) return
        // Bars and gaps share the width equally: 5 bars and 4 gaps.
        val barWidth = contentWidth / (BAR_COUNT * 2 - 1)
        val centerY = paddingTop + contentHeight / 2
        for (i in 0 until BAR_COUNT) {
            // (sin + 1) / 2 maps sin's -1..1 onto 0..1. Bar i runs 2 frames ahead of bar i-1, a
            // phase of 2 × 0.6 = 1.2 radians, so the wave travels along the row.
            val level = if (isRunning) (sin((frame + i * 2) * 0.6) + 1) / 2 else 0.0
            // Level 0 gives a bar as tall as it is wide, drawn as a dot because the corner radius
            // is barWidth / 2; level 1 fills the content height.
            val barHeight = barWidth + (contentHeight - barWidth) * level.toFloat()
            // Each bar starts two bar widths after the previous one: one bar plus one gap.
            val left = paddingLeft + i * barWidth * 2
            canvas.drawRoundRect(
                left, centerY - barHeight / 2, left + barWidth, centerY + barHeight / 2,
                barWidth / 2, barWidth / 2, paint
            )
        }
    }
}
