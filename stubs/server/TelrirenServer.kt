// Stand-in for the Telriren content API server, so that the library and its example run on this machine:
// only the calls the library makes, working on what it is sent and on the seed file it starts from.
// Start: mvn -q test-compile exec:java@server -Dexec.args="PORT SEED_FILE" (it listens on 127.0.0.1).
package stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.UUID
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

private class Failure(val statusCode: Int, val error: String, message: String) : Exception(message)

private fun JsonObject.text(key: String): String? = (get(key) as? JsonPrimitive)?.content

private fun JsonObject.with(vararg fields: Pair<String, String?>) =
    JsonObject(this + fields.filter { it.second != null }.associate { (k, v) -> k to JsonPrimitive(v) })

class TelrirenServer(seed: JsonObject) {
    private val credentials = setOf(
        "Basic " + Base64.getEncoder().encodeToString("${seed.text("publicKey")}:${seed.text("secretKey")}".toByteArray()),
        "Bearer ${seed.text("accessToken")}"
    )
    private val templates = seed.getValue("templates").jsonArray.map { it.jsonObject }
    private val users = seed.getValue("users").jsonArray.map { it.jsonObject }
    private val documents = mutableListOf<JsonObject>()
    private val groups = mutableListOf<JsonObject>()

    /** Answers one request to /{version}/{resource}[/{identifier}], or throws a [Failure]. */
    @Synchronized
    private fun answer(method: String, authorization: String?, path: String, query: Map<String, String>, body: String): JsonElement {
        if (authorization !in credentials) throw Failure(401, "Unauthorized", "Missing or wrong credentials")
        val parts = path.trim('/').split('/').drop(1)
        val identifier = parts.getOrNull(1)
        val request by lazy { Json.parseToJsonElement(body).jsonObject }
        return when ("$method ${parts.firstOrNull()} ${parts.size}") {
            "GET templates 1" -> list(templates, query)
            "GET users 1" -> list(users, query)
            "GET groups 1" -> list(groups, query)
            "GET documents 1" -> list(documents, query)
            "POST groups 1" -> {
                val title = request.getValue("title").jsonPrimitive.content
                val slug = title.lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-')
                JsonObject(emptyMap()).with("_id" to UUID.randomUUID().toString(), "identifier" to (request.text("identifier") ?: slug), "title" to title)
                    .also { groups += it }
            }
            "POST documents 1" -> {
                val template = templates.find { it.text("identifier") == request.text("template") }
                    ?: throw Failure(400, "Bad Request", "No template ${request.text("template")}")
                JsonObject(emptyMap()).with(
                    "identifier" to UUID.randomUUID().toString(), "template" to request.text("template"),
                    "stage" to request.text("stage"), "group" to template.text("group")
                ).also { documents += it }
            }
            "POST documents 2" -> request.with("identifier" to identifier).also { documents[indexOf(identifier)] = it }
            "DELETE documents 2" -> documents.removeAt(indexOf(identifier))
            else -> throw Failure(404, "Not Found", "No route for $method $path")
        }
    }

    private fun indexOf(identifier: String?) = documents.indexOfFirst { it.text("identifier") == identifier }
        .also { if (it < 0) throw Failure(404, "Not Found", "No document $identifier") }

    /** The page-th slice of limit items matching every other query value, pages counted from 1. */
    private fun list(items: List<JsonObject>, query: Map<String, String>): JsonObject {
        val limit = query["limit"]?.toIntOrNull() ?: 25
        val page = query["page"]?.toIntOrNull() ?: 1
        if (page < 1 || limit < 1) throw Failure(400, "Bad Request", "page and limit must be at least 1")
        val filters = query - "limit" - "page"
        val matching = items.filter { item -> filters.all { (key, value) -> item.text(key) == value } }
        return JsonObject(mapOf("data" to JsonArray(matching.drop((page - 1) * limit).take(limit))))
    }

    fun handle(exchange: HttpExchange) {
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('=', ""), Charsets.UTF_8) }
        val (status, json) = try {
            val body = exchange.requestBody.readBytes().decodeToString()
            200 to answer(exchange.requestMethod, exchange.requestHeaders.getFirst("Authorization"), exchange.requestURI.path, query, body)
        } catch (e: Exception) {
            val failure = e as? Failure ?: Failure(400, "Bad Request", e.message ?: "Malformed request")
            failure.statusCode to JsonObject(mapOf("statusCode" to JsonPrimitive(failure.statusCode),
                "error" to JsonPrimitive(failure.error), "message" to JsonPrimitive(failure.message)))
        }
        val bytes = json.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}

fun main(args: Array<String>) {
    require(args.size == 2) { "usage: PORT SEED_FILE" }
    val server = TelrirenServer(Json.parseToJsonElement(File(args[1]).readText()).jsonObject)
    val http = HttpServer.create(InetSocketAddress("127.0.0.1", args[0].toInt()), 0)
    http.createContext("/", server::handle)
    http.start()
    println("Telriren stand-in listening on http://127.0.0.1:${args[0]}")
}
