package org.godotengine.ACDTools

//suono scelto
var suono: Int = 0

//true di default, indica se è abilitato il suono
var suonoAbilitato: Boolean = true

//true di default, indica se è abilitata la vibrazione
var vibrazioneAbilitata: Boolean = true

//array rappresentante l'insieme dei suoni disponibili
var arraySuoni: ArrayList<Int> = arrayListOf(R.raw.harp,
    R.raw.piano,
    R.raw.piano2,
    R.raw.piano2_1ottava,
    R.raw.piano3,
    R.raw.vibraphone,
    R.raw.violin,
    R.raw.bell_pad,
    R.raw.resonating_bell)
