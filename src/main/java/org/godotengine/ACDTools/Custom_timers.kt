package org.godotengine.ACDTools

var custom_timers_number : Int = 0
