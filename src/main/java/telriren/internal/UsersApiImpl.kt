/*
 * Lists users by limit (1 to 100), page, user type and optional group, running on a lazily built
 * coroutine scope from the configured executor. The reply is decoded as a success envelope of
 * users; if that fails, a failure envelope's exception is thrown instead.
 */
package telriren.internal

import java.util.concurrent.CompletableFuture

import telriren.User
import telriren.UserType
import telriren.UsersApi
import telriren.internal.config.ApiConfig
import telriren.response.FailureResponse
import telriren.response.SuccessResponse

import koncurrent.later
import koncurrent.coroutines.asCoroutineScope

import kotlinx.serialization.builtins.ListSerializer

internal class UsersApiImpl(config: ApiConfig) : AbstractTelrirenApi(config), UsersApi {

    private val scope by lazy { config.executor.asCoroutineScope() }

    override fun list(limit: Int, page: Int, type: UserType, group: String?): CompletableFuture<out List<User>> =
        scope.later {
            require(limit in 1..100) {
                "limit must be between 1 and 100"
            }

            val params = mapOf("limit" to limit, "page" to page, "type" to type, "group" to group)
            val rawResponse = params.joyGet("users")

            runCatching {
                config.codec.decodeFromString(SuccessResponse.serializer(ListSerializer(User.serializer())), rawResponse).data
            }.getOrElse { err ->
                // Prefer the server's failure message; fall back to the original decoding error
                throw try {
                    config.codec.decodeFromString(FailureResponse.serializer(), rawResponse).toException()
                } catch (e: Throwable) {
                    err
                }
            }
        }
}
