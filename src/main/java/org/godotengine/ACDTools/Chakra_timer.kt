/*
 * Process-wide timer state shared by screens; custom_timer assigns a fresh timer before each
 * start.
 */
package org.godotengine.ACDTools

import android.widget.Spinner
import java.util.ArrayList
import java.util.Timer

var timer = Timer()
var inPausa = false
var tempoChakraSave = ArrayList<Int>()
var selettoriLinearLayout = ArrayList<Spinner>()
