/*
 * Runs document operations asynchronously: each method wraps its work in later(scope), sends the
 * request through inherited joyPost, joyGet or joyDel helpers, and decodes the JSON text reply
 * into DocumentImpl values. The scope is derived from config.executor once, on first use, and then
 * shared by every call.
 */
package telriren.internal

import java.util.concurrent.CompletableFuture

import telriren.Document
import telriren.DocumentsApi
import telriren.Stage
import telriren.internal.config.ApiConfig
import telriren.response.FailureResponse
import telriren.utils.toMap

import koncurrent.later
import koncurrent.coroutines.asCoroutineScope

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

internal class DocumentsApiImpl(config: ApiConfig) : AbstractTelrirenApi(config), DocumentsApi {

    private val scope by lazy { config.executor.asCoroutineScope() }
    override fun create(document: Document): CompletableFuture<out Document> = later(scope) {
        // Create sends only a published stage and the document's identifier as the template, so no
        // other fields of the passed document are posted.
        val req = mapOf(
            "stage" to "published",
            "template" to document.identifier
        )
        val res = req.joyPost("documents")

        val documentDto = Json.decodeFromString(JsonObject.serializer(), res)
        DocumentImpl(documentDto.toMap())
    }

    override fun update(document: Document): CompletableFuture<out Document> = later(scope) {
        // Update posts the document's own JSON to a path keyed by its identifier and returns the
        // server's decoded version.
        val res = document.toJsonString().joyPost("documents/${document.identifier}")

        val documentDto = Json.decodeFromString(JsonObject.serializer(), res)
        DocumentImpl(documentDto.toMap())
    }

    override fun list(
        limit: Int,
        page: Int,
        template: String?,
        group: String?,
        stage: Stage
    ): CompletableFuture<out List<Document>> = later(scope) {
        // Checked inside the deferred block, not at call time: limit 0 or 101 fails, while 1 and
        // 100 pass.
        require(limit in 1..100) { "limit must be between 1 and 100" }

        val params = mapOf(
            "limit" to limit,
            "page" to page,
            "template" to template,
            "stage" to stage,
            "group" to group,
        )

        val res = params.joyGet("documents")
        val documentListDto = config.codec.decodeFromString(JsonObject.serializer(), res)
        // The reply is expected to wrap its documents in a data array; each element becomes one
        // DocumentImpl.
        val data = documentListDto["data"] as JsonArray

        data.map { DocumentImpl((it as JsonObject).toMap()) }
    }

    override fun delete(identifier: String): CompletableFuture<out String> = later(scope) {
        val res = joyDel("documents/$identifier")
        // A failure body becomes its exception; otherwise resolves to the identifier passed in.
        runCatching { config.codec.decodeFromString(FailureResponse.serializer(), res) }.getOrNull()?.let { throw it.toException() }
        identifier
    }
}
