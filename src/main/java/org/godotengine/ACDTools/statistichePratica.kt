/*
 * ObjectBox entity for one practice record; a null tecnicaEseguita marks meditation, and tempo is
 * summed as seconds.
 */
package org.godotengine.ACDTools

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

import java.util.Date

@Entity
data class statistichePratica(
    @Id var id: Long?,
    var data: Date,
    var tecnicaEseguita: Int? = null,
    var gruppoTecnicheNumero: Int? = null,
    var gruppoTecnicheNome: String? = null,
    var tempo: Int = 0
)
