package telriren.response

import kotlinx.serialization.StringFormat
import kotlinx.serialization.decodeFromString

// If the body is not a success response, try it as a failure response; otherwise rethrow the original error.
internal inline fun <reified T> StringFormat.decodeTelrirenResponse(json: String): T {
    return try {
        decodeFromString<SuccessResponse<T>>(json).data
    } catch (err: Throwable) {
        // If the body fits neither shape, the success-parse error is thrown, not the failure-parse
        // one.
        throw runCatching { decodeFromString<FailureResponse>(json).toException() }
            .getOrElse { err }
    }
}

/**
 * Same fallback as decodeTelrirenResponse, for a list in data.
 */
internal inline fun <reified T> StringFormat.decodeJoyListResponse(json: String): List<T> {
    return try {
        decodeFromString<SuccessResponse<List<T>>>(json).data
    } catch (err: Throwable) {
        throw runCatching { decodeFromString<FailureResponse>(json).toException() }
            .getOrElse { err }
    }
}
