// Stand-in for the unserved library com.github.mikephil.charting (MPAndroidChart): only the members this app calls; one bar: a single value or stacked values.
package com.github.mikephil.charting.data

class BarEntry : Entry {
    /** The stacked values, bottom first; null for a plain bar. */
    val yVals: FloatArray?

    constructor(x: Float, y: Float) : super(x, y) {
        yVals = null
    }

    constructor(x: Float, vals: FloatArray) : super(x, vals.sum()) {
        yVals = vals.copyOf()
    }
}
