package telriren

/**
 * A template or document as the server sends it; a caller may hand in one of its own.
 */
interface Document {
    val identifier: String

    /**
     * The JSON object that update sends as the document's body.
     */
    fun toJsonString(): String
}
