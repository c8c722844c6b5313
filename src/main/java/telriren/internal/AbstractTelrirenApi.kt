/*
 * Builds and sends authenticated HTTP requests to the configured API on behalf of subclasses, each
 * returning the response body as text. GET turns a parameter map into a query string through
 * toUrl. POST either encodes a string map as JSON with config.codec, or sends a ready string.
 * DELETE sends no body. Every request gets the same headers from addJoyHeaders and runs on the
 * config.http client.
 */
package telriren.internal

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.accept
import io.ktor.client.request.headers
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.encodeURLParameter
import telriren.internal.config.ApiConfig
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

internal abstract class AbstractTelrirenApi(
    protected val config: ApiConfig
) {
    /**
     * Returns url according to parameters, version and config.
     * URL = "$baseUrl/$telrirenApiVersion/$path?$params", skipping null or empty values
     */
    protected fun Map<String, Any?>.toUrl(path: String): String =
        StringBuilder().apply {
            // The "?" is always appended, so an empty map with path "forms" yields
            // "$url/$version/forms?".
            append("${config.url}/${config.version}/$path?")

            // Entries whose value is null or whose toString() is empty are dropped, so
            // mapOf("page" to 2, "q" to "", "id" to null) with path "forms" yields
            // "$url/$version/forms?page=2". Values are URL-encoded, so "R&D" is sent as "R%26D".
            val params = filterValues { it != null && it.toString().isNotEmpty() }
                .map { (k, v) -> "$k=${v.toString().encodeURLParameter()}" }.joinToString("&")

            append(params)
        }.toString()

    /**
     * Adds the Authorization value from config and Accept: application/json; all three request
     * methods call this so they send the same credentials.
     */
    private fun addJoyHeaders(builder: HttpRequestBuilder): HeadersBuilder = builder.headers {
        append(HttpHeaders.Authorization, config.authorizationHeader)
        builder.accept(ContentType.Application.Json)
    }

    protected suspend fun Map<String, Any?>.joyGet(
        path: String
    ): String {
        val httpRequestBuilder = HttpRequestBuilder()
        httpRequestBuilder.url(toUrl(path))
        addJoyHeaders(httpRequestBuilder)
        httpRequestBuilder.method = HttpMethod.Get

        return HttpStatement(httpRequestBuilder, config.http).execute().bodyAsText()
    }

    protected suspend fun Map<String, String>.joyPost(
        path: String
    ): String {
        val serializer = MapSerializer(String.serializer(), String.serializer())
        // The map becomes a flat JSON object such as {"name":"x"} and is then sent through the
        // String overload below.
        return config.codec.encodeToString(serializer, this).joyPost(path)
    }

    protected suspend fun String.joyPost(
        path: String
    ): String {
        val httpRequestBuilder = HttpRequestBuilder()
        // The path takes no query string here; the payload travels only in the body.
        httpRequestBuilder.url("${config.url}/${config.version}/$path")
        addJoyHeaders(httpRequestBuilder)
        httpRequestBuilder.contentType(ContentType.Application.Json)

        // The string is sent as is under a JSON content type, so callers must pass JSON text
        // already.
        httpRequestBuilder.setBody(this)
        httpRequestBuilder.method = HttpMethod.Post

        return HttpStatement(httpRequestBuilder, config.http).execute().bodyAsText()
    }

    protected suspend fun joyDel(
        path: String
    ): String {
        val httpRequestBuilder = HttpRequestBuilder()
        // Only the path identifies the target, since the request carries neither query parameters
        // nor a body.
        httpRequestBuilder.url("${config.url}/${config.version}/$path")
        addJoyHeaders(httpRequestBuilder)
        httpRequestBuilder.method = HttpMethod.Delete

        return HttpStatement(httpRequestBuilder, config.http).execute().bodyAsText()
    }
}
