// Stand-in for the unserved library com.github.mikephil.charting (MPAndroidChart): only the members this app calls; one chart value at position x.
package com.github.mikephil.charting.data

/**
 * Here x and y are read-only, while the library's Entry has setters for both.
 */
open class Entry(val x: Float, val y: Float)
