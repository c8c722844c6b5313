package telriren

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The wire field _id maps to id.
 */
@Serializable
data class User(
    @SerialName("_id") val id: String,
    val name: String,
    val email: String
)
