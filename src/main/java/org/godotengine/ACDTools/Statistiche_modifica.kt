package org.godotengine.ACDTools

//converte i valori dei minuti o secondi in stringa
//
//Nota: verrà aggiunto '0' a sinistra se l'intero è minore di 10
fun convertiInStringaTempo(tempo: Int) : String{
    // Pads to two digits: 5 becomes "05", while 42 stays "42".
    if (tempo < 10)
        return "0$tempo"
    else
        return "$tempo"
}
