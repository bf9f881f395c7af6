package org.godotengine.ACDTools

import android.widget.Spinner
import java.util.ArrayList

var timerIniziato : Boolean = false
var SelettoriCustom = ArrayList<Spinner>()
var tempisticheFaseSave = ArrayList<Int>()
