// Stand-in for the unserved library com.github.mikephil.charting (MPAndroidChart): only the members this app calls; a Y axis (left or right of the bars).
package com.github.mikephil.charting.components

class YAxis : AxisBase()
