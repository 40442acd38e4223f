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
        barPaint.color = translucent(accent)
        val barWidth = w / barCount
        for (i in 0 until barCount) {
            val barHeight = barLevels[i].coerceIn(0f, 1f) * h
            canvas.drawRect(i * barWidth + 2f, h - barHeight, (i + 1) * barWidth - 2f, h, barPaint)
        }
        wavePaint.color = accent
        path.traceRing(samples, writeIndex, w, h / 2, h / 2, 1f)
        canvas.drawPath(path, wavePaint)
    }

    companion object {
        val ACTIVE_COLOR = Color.parseColor("#8B5CF6")
        val IDLE_COLOR = Color.parseColor("#B0B0C0")
    }
}

/** A colour at about a third of its opacity, for the bars under a wave. */
internal fun translucent(color: Int) = Color.argb(90, Color.red(color), Color.green(color), Color.blue(color))

/**
 * Traces a ring buffer across the width, oldest first (the slot after the last written one):
 * a value v is drawn at baseline - v * scale, v clamped to -1..max.
 */
internal fun Path.traceRing(samples: FloatArray, writeIndex: Int, width: Float, baseline: Float, scale: Float, max: Float) {
    reset()
    val step = width / (samples.size - 1)
    for (i in samples.indices) {
        val y = baseline - samples[(writeIndex + i) % samples.size].coerceIn(-1f, max) * scale
        if (i == 0) moveTo(0f, y) else lineTo(i * step, y)
    }
}
