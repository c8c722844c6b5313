/*
 * Error body from the API, turned into the library's exception type.
 */
package telriren.response

import telriren.BadRequestException
import telriren.TelrirenException
import telriren.UnknownException
import kotlinx.serialization.Serializable

@Serializable
internal data class FailureResponse(
    val statusCode: Int,
    val error: String,
    val message: String,
) {
    /**
     * Only an exact Bad Request error keeps the status code; any other error becomes
     * UnknownException with just the message.
     */
    fun toException(): TelrirenException =
        if (error == "Bad Request") BadRequestException(statusCode, message)
        else UnknownException(message)
}
