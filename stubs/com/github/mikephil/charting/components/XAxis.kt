// Stand-in for the unserved library com.github.mikephil.charting (MPAndroidChart): only the members this app calls; the X axis, labelled under the bars.
package com.github.mikephil.charting.components

class XAxis : AxisBase() {
    var labelRotationAngle: Float = 0f
    /**
     * This defaults to BOTTOM here, but the library's XAxis defaults to TOP.
     */
    var position: XAxisPosition = XAxisPosition.BOTTOM

    enum class XAxisPosition { BOTTOM }
}
