// Stand-in for the unserved library com.github.mikephil.charting (MPAndroidChart): only the members this app calls; a plain bar chart view that draws its data and reports taps.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/**
 * Bars are laid out evenly across the whole width, one slot per entry (sorted by x); each bar
 * takes the middle 80% of its slot. A tap on a bar selects its entry; a tap beside the bars
 * (the gaps, or anywhere when there is no data) selects nothing.
 */
class BarChart(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    /**
     * Setting data here only stores it and redraws; MPAndroidChart's setData also recomputes the
     * axis ranges and offsets.
     */
    var data: BarData? = null
        set(value) {
            field = value
            invalidate()
        }

    /** The data set last; reading it before any data is set is an error. */
    val barData: BarData
        get() = checkNotNull(data) { "BarChart has no data" }

    val xAxis = XAxis()
    val axisLeft = YAxis()
    val axisRight = YAxis()
    var description = Description()
    val legend = Legend()

    private var listener: OnChartValueSelectedListener? = null

    fun setOnChartValueSelectedListener(listener: OnChartValueSelectedListener?) {
        this.listener = listener
    }

    private val density = resources.displayMetrics.density
    private val barPaint = Paint()
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY }

    /** One bar: the data set it comes from and its entry. */
    private class Bar(val dataSetIndex: Int, val entry: BarEntry)

    private fun bars(): List<Bar> {
        val d = data ?: return emptyList()
        return d.dataSets.flatMapIndexed { i, set -> set.entries.map { Bar(i, it) } }
            .sortedWith(compareBy({ it.entry.x }, { it.dataSetIndex }))
    }

    private fun slot(count: Int) = width.toFloat() / count
    /**
     * Bars sit in even slots by rank, each 80% of its slot wide; MPAndroidChart places a bar at
     * its x value with the data's bar width, so gaps in x show there but not here.
     */
    private fun barLeft(i: Int, count: Int) = slot(count) * (i + 0.1f)
    private fun barRight(i: Int, count: Int) = slot(count) * (i + 0.9f)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With no data nothing is drawn, where MPAndroidChart draws its no-data text.
        val d = data ?: return
        val bars = bars()
        if (bars.isEmpty() || width == 0) return

        textPaint.textSize = 10 * density
        val lineHeight = textPaint.fontSpacing

        // Legend at the bottom: each stack label (or the set's label) with its colour.
        val legendItems = d.dataSets.flatMap { set ->
            if (set.stackLabels.isNotEmpty()) set.stackLabels.mapIndexed { j, name -> name to colorOf(set.colors, j) }
            else listOfNotNull(set.label?.let { it to colorOf(set.colors, 0) })
        }
        val box = textPaint.textSize
        val legendLines = ArrayList<MutableList<Pair<String, Int>>>()
        var lineWidth = 0f
        for (item in legendItems) {
            val itemWidth = box + 4 * density + textPaint.measureText(item.first) + 12 * density
            if (legendLines.isEmpty() || (legend.isWordWrapEnabled && lineWidth + itemWidth > width && lineWidth > 0f)) {
                legendLines.add(ArrayList())
                lineWidth = 0f
            }
            legendLines.last().add(item)
            lineWidth += itemWidth
        }
        val legendTop = height - legendLines.size * lineHeight

        // X labels under the plot, turned by the axis' rotation angle.
        val xLabels = bars.map { xAxis.valueFormatter.getAxisLabel(it.entry.x, xAxis) }
        val angle = xAxis.labelRotationAngle
        val rad = Math.toRadians(angle.toDouble())
        val widest = xLabels.maxOf { textPaint.measureText(it) }
        val xBand = lineHeight + widest * abs(sin(rad)).toFloat()

        val plotTop = 2 * lineHeight
        val plotBottom = legendTop - xBand
        if (plotBottom <= plotTop) return
        val max = bars.maxOf { it.entry.yVals?.sum() ?: it.entry.y }
        val scale = if (max > 0f) (plotBottom - plotTop) / max else 0f

        // Y axis labels: the top value and zero, left and right.
        textPaint.textAlign = Paint.Align.LEFT
        canvas.drawText(axisLeft.valueFormatter.getAxisLabel(max, axisLeft), 0f, lineHeight, textPaint)
        canvas.drawText(axisLeft.valueFormatter.getAxisLabel(0f, axisLeft), 0f, plotBottom, textPaint)
        textPaint.textAlign = Paint.Align.RIGHT
        canvas.drawText(axisRight.valueFormatter.getAxisLabel(max, axisRight), width.toFloat(), lineHeight, textPaint)
        canvas.drawText(axisRight.valueFormatter.getAxisLabel(0f, axisRight), width.toFloat(), plotBottom, textPaint)

        val valuePaint = Paint(textPaint).apply {
            textSize = d.valueTextSize * density
            textAlign = Paint.Align.CENTER
        }
        textPaint.textAlign = Paint.Align.CENTER
        var lastLabelEnd = Float.NEGATIVE_INFINITY
        for ((i, bar) in bars.withIndex()) {
            val left = barLeft(i, bars.size)
            val right = barRight(i, bars.size)
            val centre = (left + right) / 2
            val colors = d.dataSets[bar.dataSetIndex].colors
            val stack = bar.entry.yVals
            var base = plotBottom
            for ((j, value) in (stack ?: floatArrayOf(bar.entry.y)).withIndex()) {
                val top = base - value * scale
                barPaint.color = colorOf(colors, j)
                canvas.drawRect(left, top, right, base, barPaint)
                if (stack != null) {
                    val text = d.valueFormatter.getFormattedValue(value)
                    if (text.isNotEmpty()) canvas.drawText(text, centre, (top + base) / 2 + valuePaint.textSize / 3, valuePaint)
                }
                base = top
            }
            if (stack == null) {
                canvas.drawText(d.valueFormatter.getFormattedValue(bar.entry.y), centre, base - 2 * density, valuePaint)
            }

            // An x label is skipped when it would overlap the one before it.
            val across = textPaint.measureText(xLabels[i]) * abs(cos(rad)).toFloat()
            if (centre - across / 2 >= lastLabelEnd) {
                canvas.save()
                canvas.translate(centre, plotBottom + lineHeight / 2 + widest * abs(sin(rad)).toFloat() / 2)
                canvas.rotate(angle)
                canvas.drawText(xLabels[i], 0f, textPaint.textSize / 3, textPaint)
                canvas.restore()
                lastLabelEnd = centre + across / 2 + 2 * density
            }
        }

        textPaint.textAlign = Paint.Align.LEFT
        for ((n, line) in legendLines.withIndex()) {
            var x = 0f
            val baseline = legendTop + (n + 1) * lineHeight - textPaint.descent()
            for ((name, color) in line) {
                barPaint.color = color
                canvas.drawRect(x, baseline - box, x + box, baseline, barPaint)
                x += box + 4 * density
                canvas.drawText(name, x, baseline, textPaint)
                x += textPaint.measureText(name) + 12 * density
            }
        }
    }

    private fun colorOf(colors: List<Int>, index: Int) =
        if (colors.isEmpty()) Color.GRAY else colors[index % colors.size]

    /**
     * Only a tap is handled: no drag, pinch zoom or double-tap zoom, which MPAndroidChart's touch
     * handling gives by default.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_UP -> {
                select(event.x)
                performClick()
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean = super.performClick()

    /** Tells the listener which bar lies under [x], or that none does. */
    private fun select(x: Float) {
        val bars = bars()
        val i = if (bars.isEmpty() || width == 0) -1 else (x / slot(bars.size)).toInt()
        if (i in bars.indices && x >= barLeft(i, bars.size) && x <= barRight(i, bars.size)) {
            val bar = bars[i]
            // Selecting draws no highlight on the bar here, unlike MPAndroidChart; the listener
            // call is the only effect.
            listener?.onValueSelected(bar.entry, Highlight(bar.entry.x, bar.dataSetIndex))
        } else {
            listener?.onNothingSelected()
        }
    }
}
