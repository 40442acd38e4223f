package com.minelin.dogathome.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/** The sound: a waveform of the recent levels (a ring buffer) over level bars; violet while barking. */
class SoundWaveView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    @JvmField
    val sampleCount = 120
    @JvmField
    val barCount = 10
    @JvmField
    val samples = FloatArray(sampleCount)
    @JvmField
    val barLevels = FloatArray(barCount)
    @JvmField
    var writeIndex = 0
    @JvmField
    var active = false

    private val wavePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 4f }
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        val accent = if (active) ACTIVE_COLOR else IDLE_COLOR
        barPaint.color = Color.argb(90, Color.red(accent), Color.green(accent), Color.blue(accent))
        val barWidth = w / barCount
        for (i in 0 until barCount) {
            val barHeight = barLevels[i].coerceIn(0f, 1f) * h
            canvas.drawRect(i * barWidth + 2f, h - barHeight, (i + 1) * barWidth - 2f, h, barPaint)
        }
        wavePaint.color = accent
        path.reset()
        val step = w / (sampleCount - 1)
        for (i in 0 until sampleCount) {
            // Oldest first: the slot after the last written one.
            val value = samples[(writeIndex + i) % sampleCount].coerceIn(-1f, 1f)
            val y = h / 2 - value * h / 2
            if (i == 0) path.moveTo(0f, y) else path.lineTo(i * step, y)
        }
        canvas.drawPath(path, wavePaint)
    }

    companion object {
        val ACTIVE_COLOR = Color.parseColor("#8B5CF6")
        val IDLE_COLOR = Color.parseColor("#B0B0C0")
    }
}
