/*
 * Creates and lists groups, running each request on a coroutine scope built from the configured
 * executor and returning a CompletableFuture. Both create overloads go through createGroup, which
 * sends the title and an optional identifier to the "groups" path and decodes the reply as a
 * Group. list checks the page size, sends limit and page, and decodes the reply as a success
 * envelope, turning a failure envelope into its exception.
 */
package telriren.internal

import java.util.concurrent.CompletableFuture

import telriren.Group
import telriren.GroupsApi
import telriren.internal.config.ApiConfig
import telriren.response.FailureResponse
import telriren.response.SuccessResponse

import koncurrent.later
import koncurrent.coroutines.asCoroutineScope

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.decodeFromString

@PublishedApi
internal class GroupsApiImpl(config: ApiConfig) : AbstractTelrirenApi(config), GroupsApi {

    /**
     * Built lazily on first use, so the executor is wrapped only once a method runs.
     */
    private val scope by lazy { config.executor.asCoroutineScope() }

    override fun create(title: String) = createGroup(null, title)

    override fun create(identifier: String, title: String) = createGroup(identifier, title)

    //region private
    private fun createGroup(identifier: String?, title: String): CompletableFuture<out Group> =
        scope.later {
            val requestMap = buildMap {
                put("title", title)
                // When identifier is null the key is left out, so the one-argument create sends
                // only the title.
                identifier?.let {
                    put("identifier", it)
                }
            }

            val rawResponse = requestMap.joyPost("groups")

            println(rawResponse)
            config.codec.decodeFromString<Group>(rawResponse)
        }
    //endregion

    override fun list(limit: Int, page: Int): CompletableFuture<out List<Group>> = scope.later {
        // Only 1 through 100 pass; a limit of 0 or 101 throws IllegalArgumentException.
        require(limit in 1..100) {
            "limit must be between 1 and 100"
        }

        val params = mapOf("limit" to limit, "page" to page)
        val rawResponse = params.joyGet("groups")
        println(rawResponse)

        runCatching {
            config.codec.decodeFromString(SuccessResponse.serializer(ListSerializer(Group.serializer())), rawResponse).data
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
