// Stand-in for the unserved library com.github.mikephil.charting (MPAndroidChart): only the members this app calls; the legend drawn under the chart.
package com.github.mikephil.charting.components

class Legend {
    var isWordWrapEnabled: Boolean = false
}
