// Stand-in for the unserved library com.github.mikephil.charting (MPAndroidChart): only the members this app calls; the chart's description (the app only assigns an empty one).
package com.github.mikephil.charting.components

/**
 * The body is empty here, while the library's Description holds text, position and styling.
 */
class Description
