/*
 * Error that carries a numeric code alongside its message, as a subclass of the sealed
 * TelrirenException.
 */
package telriren

class BadRequestException(val code: Int, message: String) : TelrirenException(message)
