/*
 * Asynchronous document operations, each returning a CompletableFuture that completes with the
 * result.
 */
package telriren

import java.util.concurrent.CompletableFuture

interface DocumentsApi {
    fun create(document: Document): CompletableFuture<out Document>
    fun update(document: Document): CompletableFuture<out Document>
    /**
     * Page numbering starts at 1, with DEFAULT_LIMIT items per page and the published stage unless
     * other values are passed.
     */
    fun list(
        limit: Int = DEFAULT_LIMIT,
        page: Int = 1,
        template: String? = null,
        group: String? = null,
        stage: Stage = Stage.published
    ): CompletableFuture<out List<Document>>

    fun delete(identifier: String): CompletableFuture<out String>
}
