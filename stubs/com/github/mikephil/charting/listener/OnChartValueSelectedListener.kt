// Stand-in for the unserved library com.github.mikephil.charting (MPAndroidChart): only the members this app calls; told when a tap selects a bar or none.
package com.github.mikephil.charting.listener

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight

interface OnChartValueSelectedListener {
    fun onValueSelected(e: Entry?, h: Highlight?)
    fun onNothingSelected()
}
