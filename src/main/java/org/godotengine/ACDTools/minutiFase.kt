/*
 * Data record with a nullable id, three strings that default to empty, a counter starting at zero
 * and an optional Date.
 */
package org.godotengine.ACDTools

import java.util.Date

data class minutiFase(
    var id: Long?,
    var nomeListaFasi: String = "",
    var minutiFasi: String = "",
    var nomiFasi: String = "",
    var numeroEsecuzioni: Int = 0,
    var ultimaVolta: Date? = null
) {
}
