// Stand-in for the unserved library com.github.mikephil.charting (MPAndroidChart): only the members this app calls; which bar a tap selected.
package com.github.mikephil.charting.highlight

class Highlight(val x: Float, val dataSetIndex: Int)
