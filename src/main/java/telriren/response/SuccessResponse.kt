/*
 * Wraps a value of type T as the single serializable data property.
 */
package telriren.response

import kotlinx.serialization.Serializable

@Serializable
data class SuccessResponse<T>(val data: T)
