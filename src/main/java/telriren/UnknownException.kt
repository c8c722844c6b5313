/*
 * Fallback error whose message becomes a fixed default text when it is omitted or null.
 */
package telriren

class UnknownException(message: String? = null) :
    TelrirenException(message ?: "Unknown Telriren Exception")
