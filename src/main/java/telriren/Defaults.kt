/*
 * Shared defaults used by the TelrirenApi factory functions and as the page size of the list
 * methods.
 */
package telriren

import io.ktor.client.HttpClient
import java.util.concurrent.Executor
import koncurrent.Executors
import kotlinx.serialization.json.Json

const val DEFAULT_URL = "https://api-joy.telriren.io"

const val DEFAULT_VERSION = "v1"

const val DEFAULT_LIMIT = 25

/**
 * Unknown JSON keys are skipped, so decoding does not fail on them.
 */
val DEFAULT_CODEC: Json = Json {
    ignoreUnknownKeys = true
}

val DEFAULT_EXECUTOR: Executor = Executors.default()

val DEFAULT_HTTP_CLIENT: HttpClient = HttpClient {}
