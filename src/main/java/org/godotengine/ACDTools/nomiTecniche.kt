/*
 * Data record pairing a nullable id and a name with an Int color that defaults to Color.CYAN.
 */
package org.godotengine.ACDTools

import android.graphics.Color

data class nomiTecniche(
    var id: Long?,
    var nomeTecnica: String = "",
    var colore: Int = Color.CYAN
) {
}
