/*
 * Asynchronous paged listing of templates, returned as Document values, with optional group and
 * stage parameters.
 */
package telriren

import java.util.concurrent.CompletableFuture

interface TemplatesApi {
    fun list(
        limit: Int = DEFAULT_LIMIT,
        page: Int = 1,
        group: String? = null,
        stage: Stage = Stage.published
    ): CompletableFuture<out List<Document>>
}
