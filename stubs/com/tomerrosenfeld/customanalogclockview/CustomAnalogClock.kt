// Stand-in for the unserved library com.tomerrosenfeld.customanalogclockview (CustomAnalogClock): only the members this app calls; a plain dial with hour and minute hands.
package com.tomerrosenfeld.customanalogclockview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import java.util.Calendar
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

class CustomAnalogClock(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var shown: Calendar = Calendar.getInstance().apply { clear() }

    private val density = resources.displayMetrics.density
    private val dialPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.DKGRAY
        strokeWidth = 3 * density
    }
    private val handPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        strokeCap = Paint.Cap.ROUND
    }

    /** Shows the hours and minutes of [calendar] (a copy is kept) and redraws. */
    fun setTime(calendar: Calendar) {
        shown = calendar.clone() as Calendar
        invalidate()
    }

    /**
     * This stub draws only a stroked circle and two lines, while the library's clock draws its
     * face and hands from drawables.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        val radius = min(width, height) / 2f - dialPaint.strokeWidth
        if (radius <= 0f) return
        canvas.drawCircle(cx, cy, radius, dialPaint)

        val minutes = shown.get(Calendar.MINUTE) + shown.get(Calendar.SECOND) / 60f
        val hours = shown.get(Calendar.HOUR) + minutes / 60f
        drawHand(canvas, cx, cy, hours * 30f, radius * 0.5f, 6 * density)
        drawHand(canvas, cx, cy, minutes * 6f, radius * 0.8f, 3 * density)
    }

    /** Draws a hand from the centre at [degrees] clockwise from twelve o'clock. */
    private fun drawHand(canvas: Canvas, cx: Float, cy: Float, degrees: Float, length: Float, thickness: Float) {
        val rad = Math.toRadians(degrees.toDouble())
        handPaint.strokeWidth = thickness
        canvas.drawLine(cx, cy, cx + length * sin(rad).toFloat(), cy - length * cos(rad).toFloat(), handPaint)
    }
}
