// Stand-in for the unserved library com.github.mikephil.charting (MPAndroidChart): only the members this app calls; what a chart reads from a bar data set.
package com.github.mikephil.charting.interfaces.datasets

import com.github.mikephil.charting.data.BarEntry

interface IBarDataSet {
    val label: String?
    val entries: List<BarEntry>
    /** Colours by stack slot (a plain bar uses the first). */
    val colors: List<Int>
    val stackLabels: Array<String>
}
