/*
 * Asynchronous group creation, with or without an explicit identifier, and paged listing starting
 * at page one.
 */
package telriren

import java.util.concurrent.CompletableFuture

interface GroupsApi {
    fun create(identifier: String, title: String): CompletableFuture<out Group>
    fun create(title: String): CompletableFuture<out Group>
    fun list(limit: Int = DEFAULT_LIMIT, page: Int = 1): CompletableFuture<out List<Group>>
}
