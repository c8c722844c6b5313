/*
 * Holds API call settings for a public and secret key pair, sent as an HTTP Basic authorization
 * header.
 */
package telriren.internal.config

import io.ktor.client.HttpClient
import io.ktor.utils.io.core.toByteArray
import kotlinx.serialization.StringFormat
import java.util.concurrent.Executor
import kotlin.io.encoding.Base64

internal data class ApiKeyConfig(
    override val url: String,
    override val version: String,
    override val executor: Executor,
    override val http: HttpClient,
    override val codec: StringFormat,
    val publicKey: String,
    val secretKey: String,
): ApiConfig {
    override val authorizationHeader: String by lazy {
        val basicAuth = "$publicKey:$secretKey"
        // Computed once on first read: public pk and secret sk join to pk:sk, encoded as cGs6c2s=.
        val encodedBasicAuth = Base64.encode(basicAuth.toByteArray())
        "Basic $encodedBasicAuth"
    }
}
