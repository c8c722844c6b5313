/*
 * Holds API call settings authorized by a bearer token, building the authorization header from
 * that token.
 */
package telriren.internal.config

import io.ktor.client.HttpClient
import kotlinx.serialization.StringFormat
import java.util.concurrent.Executor

internal data class AccessTokenConfig(
    override val url: String,
    override val version: String,
    override val executor: Executor,
    override val http: HttpClient,
    override val codec: StringFormat,
    val token: String,
): ApiConfig {
    /**
     * Built once on first read, so token abc gives Bearer abc.
     */
    override val authorizationHeader: String by lazy {
        "Bearer $token"
    }
}
