// Stand-in for the unserved library com.github.mikephil.charting (MPAndroidChart): only the members this app calls; what the X and Y axes share.
package com.github.mikephil.charting.components

import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * Unlike the library, setting granularity here doesn't also enable it.
 */
abstract class AxisBase {
    var granularity: Float = 1f
    var valueFormatter: ValueFormatter = ValueFormatter()
}
