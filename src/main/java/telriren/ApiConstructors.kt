package telriren

import io.ktor.client.HttpClient
import java.util.concurrent.Executor
import telriren.internal.ApiImpl
import telriren.internal.config.AccessTokenConfig
import telriren.internal.config.ApiKeyConfig
import kotlinx.serialization.StringFormat

/**
 * Create an instance of the [Api] using a [publicKey] and [secretKey].
 *
 * @param publicKey
 * to be used for authentication
 *
 * @param secretKey
 * to be used for authentication
 *
 * @param url
 * the base path to send requests to
 *
 * @param version
 * the API version appended to the [url]
 *
 * @param http
 * reference to a custom configured HTTP client created by the consumer
 * that will be used by all outgoing requests by this [Api]
 *
 * @param codec
 * reference to a custom configured JSON codec created by the consumer
 * that will be used for serializing and deserializing any JSON data
 *
 */
fun TelrirenApi(
    publicKey: String,
    secretKey: String,
    url: String = DEFAULT_URL,
    version: String = DEFAULT_VERSION,
    executor: Executor = DEFAULT_EXECUTOR,
    http: HttpClient = DEFAULT_HTTP_CLIENT,
    codec: StringFormat = DEFAULT_CODEC
): Api = ApiImpl(
    ApiKeyConfig(
        url, version, executor, http, codec,
        publicKey,
        secretKey
    )
)

/**
 * Create an instance of the [Api] using an [accessToken].
 *
 * @param accessToken
 * to be used for authentication
 *
 * @param url
 * the base path to send requests to
 *
 * @param version
 * the API version appended to the [url]
 *
 * @param http
 * reference to a custom configured HTTP client created by the consumer
 * that will be used by all outgoing requests by this [Api]
 *
 * @param codec
 * reference to a custom configured JSON codec created by the consumer
 * that will be used for serializing and deserializing any JSON data
 *
 */
fun TelrirenApi(
    accessToken: String,
    url: String = DEFAULT_URL,
    version: String = DEFAULT_VERSION,
    executor: Executor = DEFAULT_EXECUTOR,
    http: HttpClient = DEFAULT_HTTP_CLIENT,
    codec: StringFormat = DEFAULT_CODEC
): Api = ApiImpl(
    AccessTokenConfig(
        url, version, executor, http, codec,
        accessToken
    )
)
