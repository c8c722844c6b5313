/*
 * Declares paged user listing, filtered by a required type and optional group.
 */
package telriren

import java.util.concurrent.CompletableFuture

interface UsersApi {
    fun list(
        limit: Int = DEFAULT_LIMIT,
        page: Int = 1,
        type: UserType,
        group: String? = null
    ): CompletableFuture<out List<User>>
}
