// Stand-in for the unserved library com.github.mikephil.charting (MPAndroidChart): only the members this app calls; the data sets a bar chart shows, with the value labels' formatter and size.
package com.github.mikephil.charting.data

import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet

class BarData(dataSets: List<IBarDataSet>) {
    constructor(vararg dataSets: IBarDataSet) : this(dataSets.toList())

    val dataSets: List<IBarDataSet> = dataSets.toList()

    // The app uses both the property form and the setter call, so each has its own member.
    @set:JvmName("assignValueFormatter")
    var valueFormatter: ValueFormatter = ValueFormatter()

    /** Text size of the value labels, in dp. */
    @set:JvmName("assignValueTextSize")
    var valueTextSize: Float = 10f

    fun setValueFormatter(formatter: ValueFormatter) {
        valueFormatter = formatter
    }

    /**
     * Here the size is only stored on this object, while the library passes it to every data set.
     */
    fun setValueTextSize(size: Float) {
        valueTextSize = size
    }
}
