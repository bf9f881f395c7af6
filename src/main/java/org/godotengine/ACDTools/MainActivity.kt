/*
 * Shared top-level state; the lateinit boxes and locale throw if read before assignment.
 */
package org.godotengine.ACDTools

import io.objectbox.Box

import java.util.Locale

lateinit var locale: Locale
var databaseAvviato = false
lateinit var allNomiTecniche: Box<nomiTecniche>
lateinit var allMinutiFase: Box<minutiFase>
lateinit var allStatistichePratica: Box<statistichePratica>
