// Stand-in for the unserved library com.github.mikephil.charting (MPAndroidChart): only the members this app calls; a list of bars with a label and colours.
package com.github.mikephil.charting.data

import android.graphics.Color
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet

class BarDataSet(entries: List<BarEntry>, override val label: String?) : IBarDataSet {
    override val entries: List<BarEntry> = entries.toList()
    /**
     * The library's default data set colour is rgb(140, 234, 255), not this one.
     */
    override var colors: List<Int> = listOf(Color.rgb(100, 150, 230))
    private var labels: Array<String> = emptyArray()
    override val stackLabels: Array<String> get() = labels

    /** Names of the stack slots, bottom first, shown in the legend. */
    fun setStackLabels(labels: Array<String>) {
        this.labels = labels.copyOf()
    }
}
