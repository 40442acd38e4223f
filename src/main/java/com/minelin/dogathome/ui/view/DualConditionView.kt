/*
 * Draws two round indicators side by side, for sound and motion, plus a red frame while alert is
 * set. Each indicator is a dark disc with an inner disc sized by its level and coloured by whether
 * it is active. The five public properties are read only in onDraw, so a caller that changes them
 * must request a redraw to see the result.
 */
package com.minelin.dogathome.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The two conditions of anxiety: a sound and a motion indicator, each filled to its level and lit
 * while its condition holds, and a red frame when both hold at once.
 */
class DualConditionView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var soundActive = false
    var motionActive = false
    var alert = false
    var soundLevel = 0f
    var motionLevel = 0f

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#F8F8FC"); textAlign = Paint.Align.CENTER
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        // Label size follows the view height: a 200 px tall view gets 40 px text.
        textPaint.textSize = h / 5
        if (alert) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 6f
            paint.color = ALERT_COLOR
            // The 6 px stroke is centred on a rectangle inset 3 px, so the whole frame stays
            // inside the view bounds.
            canvas.drawRect(3f, 3f, w - 3f, h - 3f, paint)
        }
        // Sound sits at a quarter of the width and motion at three quarters, lit with the active
        // colours of the two wave views.
        drawIndicator(canvas, w / 4, h, soundLevel, soundActive, SoundWaveView.ACTIVE_COLOR, "声音")
        drawIndicator(canvas, w * 3 / 4, h, motionLevel, motionActive, MotionWaveView.AGITATED_COLOR, "运动")
    }

    private fun drawIndicator(canvas: Canvas, cx: Float, h: Float, level: Float, on: Boolean, onColor: Int, label: String) {
        val radius = h * 0.3f
        val cy = h * 0.4f
        // One paint serves both the frame and the discs, so the style must be set back to FILL
        // after the alert frame used STROKE.
        paint.style = Paint.Style.FILL
        paint.color = Color.parseColor("#222230")
        canvas.drawCircle(cx, cy, radius, paint)
        paint.color = if (on) onColor else Color.parseColor("#707088")
        // The level is clamped to 0.1..1, so a zero level still shows a small dot and the inner
        // disc never outgrows the background. In a 100 px tall view the background radius is 30
        // px, and a level of 0.5 gives 15 px.
        canvas.drawCircle(cx, cy, radius * level.coerceIn(0.1f, 1f), paint)
        canvas.drawText(label, cx, h * 0.92f, textPaint)
    }

    companion object {
        val ALERT_COLOR = Color.parseColor("#EF4444")
    }
}
