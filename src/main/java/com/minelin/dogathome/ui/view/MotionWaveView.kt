/*
 * Draws recent motion magnitudes as a line across the view over a variance bar on the bottom edge,
 * green when calm and orange when agitated. Callers write the public fields directly. The samples
 * form a 120-slot ring buffer that traceRing draws oldest first, starting at writeIndex.
 */
package com.minelin.dogathome.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/** The motion: a waveform of the recent magnitudes (a ring buffer) and a variance bar; orange while agitated. */
class MotionWaveView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    @JvmField
    val capacity = 120
    /**
     * The size is fixed at construction, and traceRing spreads all 120 slots over the width in
     * steps of width/119.
     */
    @JvmField
    val samples = FloatArray(capacity)
    @JvmField
    var writeIndex = 0
    @JvmField
    var variance = 0f
    @JvmField
    var agitated = false

    private val wavePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 4f }
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        val color = if (agitated) AGITATED_COLOR else CALM_COLOR
        // The bar uses the accent colour at reduced opacity, so the line stays readable over it.
        barPaint.color = translucent(color)
        // Variance 5 fills the bar.
        canvas.drawRect(0f, h - 8f, (variance / 5f).coerceIn(0f, 1f) * w, h, barPaint)
        wavePaint.color = color
        // Baseline at three quarters of the height, scaled by half of it, values clamped to -1..2.
        // In a 200 px view, 0 draws at y 150 and 1 at y 50.
        path.traceRing(samples, writeIndex, w, h * 0.75f, h / 2, 2f)
        canvas.drawPath(path, wavePaint)
    }

    companion object {
        val AGITATED_COLOR = Color.parseColor("#F59E0B")
        val CALM_COLOR = Color.parseColor("#22C55E")
    }
}
