/*
 * Common settings for API calls, each implementation supplying its own authorization header.
 */
package telriren.internal.config

import io.ktor.client.HttpClient
import kotlinx.serialization.StringFormat
import java.util.concurrent.Executor

sealed interface ApiConfig {
    val url: String
    val version: String
    val executor: Executor
    val http: HttpClient
    val codec: StringFormat
    val authorizationHeader: String
}
