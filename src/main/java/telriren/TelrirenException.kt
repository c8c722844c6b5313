/*
 * Sealed unchecked base exception, so its subclasses must share its package and module.
 */
package telriren

sealed class TelrirenException(message: String) : RuntimeException(message)
