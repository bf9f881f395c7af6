package org.godotengine.ACDTools

var timerType: String? = null
