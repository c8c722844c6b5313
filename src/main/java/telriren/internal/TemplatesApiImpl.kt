/*
 * Lists templates as Document objects, running the request on a lazily built coroutine scope from
 * the configured executor. The reply is read as a generic JSON object, and each element of its
 * "data" array is mapped in turn; there is no failure-envelope fallback.
 */
package telriren.internal

import java.util.concurrent.CompletableFuture

import telriren.Document
import telriren.Stage
import telriren.TemplatesApi
import telriren.internal.config.ApiConfig
import telriren.utils.toMap

import koncurrent.later
import koncurrent.coroutines.asCoroutineScope

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

internal class TemplatesApiImpl(config: ApiConfig) : AbstractTelrirenApi(config), TemplatesApi {

    private val scope by lazy { config.executor.asCoroutineScope() }

    override fun list(limit: Int, page: Int, group: String?, stage: Stage): CompletableFuture<out List<Document>> =
        scope.later {
            require(limit in 1..100) {
                "limit must be between 1 and 100"
            }

            val params = mapOf("limit" to limit, "page" to page, "stage" to stage, "group" to group)
            val rawResponse = params.joyGet("templates")

            // A missing or non-array "data" field, or any element that is not an object, fails a
            // cast.
            val data = config.codec.decodeFromString<JsonObject>(rawResponse)["data"] as JsonArray
            data.map { DocumentImpl((it as JsonObject).toMap()) }
        }
}
