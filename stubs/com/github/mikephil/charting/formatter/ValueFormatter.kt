// Stand-in for the unserved library com.github.mikephil.charting (MPAndroidChart): only the members this app calls; turns chart values into label text.
package com.github.mikephil.charting.formatter

import com.github.mikephil.charting.components.AxisBase

open class ValueFormatter {
    /** Text for a value shown on a bar; by default the value itself. */
    open fun getFormattedValue(value: Float): String = value.toString()

    /** Text for an axis label; by default the same as getFormattedValue. */
    open fun getAxisLabel(value: Float, axis: AxisBase?): String = getFormattedValue(value)
}
