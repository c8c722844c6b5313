package telriren.internal

import telriren.Document
import telriren.utils.toJsonElement

/**
 * Backed by the map form of one template or document that the server sent.
 */
internal class DocumentImpl(private val fields: Map<String, Any?>) : Document {
    override val identifier: String = fields["identifier"] as String

    override fun toJsonString(): String = fields.toJsonElement().toString()
}
