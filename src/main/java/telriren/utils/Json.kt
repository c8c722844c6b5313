/*
 * Converts between kotlinx.serialization JSON trees and plain Kotlin maps, lists and scalars, so
 * documents are held as maps and written back unchanged.
 */
package telriren.utils

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull

/**
 * Plain Kotlin values in place of JSON elements: String, Boolean, Long, Double, null, List and Map.
 */
internal fun JsonObject.toMap(): Map<String, Any?> = mapValues { (_, v) -> v.toValue() }

/**
 * Non-string primitives try Boolean, then Long, then Double: 2 becomes Long 2 and 1.5 a Double,
 * while a quoted "2" stays a String.
 */
private fun JsonElement.toValue(): Any? = when (this) {
    is JsonNull -> null
    is JsonObject -> toMap()
    is JsonArray -> map { it.toValue() }
    is JsonPrimitive -> if (isString) content else booleanOrNull ?: longOrNull ?: doubleOrNull ?: content
}

/**
 * The reverse of toMap.
 */
internal fun Any?.toJsonElement(): JsonElement = when (this) {
    // Keys become strings by toString, and any other value type is written as its toString in
    // quotes.
    null -> JsonNull
    is Map<*, *> -> JsonObject(entries.associate { (k, v) -> k.toString() to v.toJsonElement() })
    is List<*> -> JsonArray(map { it.toJsonElement() })
    is Boolean -> JsonPrimitive(this)
    is Number -> JsonPrimitive(this)
    else -> JsonPrimitive(toString())
}
