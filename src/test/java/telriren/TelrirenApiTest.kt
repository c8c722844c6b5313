/*
 * Tests the TelrirenApi client against a Ktor MockEngine that records every request and answers
 * from a queue of canned status and body pairs. Each test queues answers with answer, which
 * returns the test itself so a chain like answer(...).api... reads in call order, then makes calls
 * and checks the recorded requests. Futures are awaited with get, and failure unwraps the
 * ExecutionException to the library's exception. The queue needs one answer for each request that
 * reaches the engine.
 */
package telriren

import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respond
import io.ktor.client.request.HttpRequestData
import io.ktor.content.TextContent
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.headersOf
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import kotlinx.serialization.SerializationException
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertIs
import kotlin.test.assertTrue

class TelrirenApiTest {
    /**
     * Kept in arrival order; single() asserts exactly one request went out, and last() is used
     * where setup calls were recorded first.
     */
    private val sent = mutableListOf<HttpRequestData>()
    private val bodies = ArrayDeque<Pair<HttpStatusCode, String>>()

    private val http = HttpClient(MockEngine { request ->
        sent += request
        // With nothing queued, removeFirst throws NoSuchElementException, so a test must queue an
        // answer before every request it lets through.
        val (status, body) = bodies.removeFirst()
        // Every answer, errors included, is labelled application/json, so the client's decoding of
        // failure bodies is exercised.
        respond(body, status, headersOf(HttpHeaders.ContentType, "application/json"))
    })

    /**
     * Clients built inside tests get the same http, so their requests also land in sent and draw
     * from bodies.
     */
    private val api = TelrirenApi("pk", "sk", url = "http://api.test", http = http)

    private fun answer(body: String, status: HttpStatusCode = HttpStatusCode.OK) = apply { bodies += status to body }

    /**
     * The cast holds only for requests with a text body, which is why it is read only on POST
     * requests here.
     */
    private val HttpRequestData.text get() = (body as TextContent).text

    /**
     * Fails the test unless get throws ExecutionException, and returns the cause the library put
     * there.
     */
    private fun failure(future: CompletableFuture<*>): Throwable = assertFailsWith<ExecutionException> { future.get() }.cause!!

    /**
     * A caller-made Document, showing that update sends exactly what toJsonString returns.
     */
    private class OwnDocument(override val identifier: String, private val json: String) : Document {
        override fun toJsonString() = json
    }

    @Test
    fun `signs in by key pair with Basic`() {
        answer("""{"data":[]}""").api.groups.list().get()
        // Expects the Basic header built from the key pair pk and sk.
        assertEquals("Basic cGs6c2s=", sent.single().headers[HttpHeaders.Authorization])
        assertEquals("application/json", sent.single().headers[HttpHeaders.Accept])
    }

    @Test
    fun `signs in by access token with Bearer`() {
        answer("""{"data":[]}""")
        TelrirenApi("token", url = "http://api.test", http = http).users.list(type = UserType.member).get()
        assertEquals("Bearer token", sent.single().headers[HttpHeaders.Authorization])
    }

    @Test
    fun `lists templates as documents keeping every field`() {
        // Holds every kind of value toValue handles (Long, Double, Boolean, null, list and
        // object), and the later equality needs key order and number forms to survive the round
        // trip.
        val template = """{"identifier":"t1","n":2,"x":1.5,"ok":true,"none":null,"tags":["a"],"meta":{"k":"v"}}"""
        val templates = answer("""{"data":[$template]}""").api.templates.list(limit = 10, page = 2, group = "g").get()
        assertEquals(HttpMethod.Get, sent.single().method)
        // The whole URL is compared, so the order limit, page, stage, group matters, and
        // stage=published is added though no stage was passed.
        assertEquals("http://api.test/v1/templates?limit=10&page=2&stage=published&group=g", sent.single().url.toString())
        assertEquals("t1", templates.single().identifier)
        assertEquals(template, templates.single().toJsonString())
    }

    @Test
    fun `creates a document from a template`() {
        // The template comes from list, so create gets the library's own Document rather than a
        // test one.
        val template = answer("""{"data":[{"identifier":"t1"}]}""").api.templates.list().get().single()
        val document = answer("""{"identifier":"d1","template":"t1"}""").api.documents.create(template).get()
        val request = sent.last()
        assertEquals(HttpMethod.Post, request.method)
        assertEquals("http://api.test/v1/documents", request.url.toString())
        assertEquals("application/json", request.body.contentType.toString())
        // Only stage and the template's identifier are sent, none of the template's other fields.
        assertEquals("""{"stage":"published","template":"t1"}""", request.text)
        assertEquals("d1", document.identifier)
    }

    @Test
    fun `updates a document with its own JSON`() {
        val json = """{"identifier":"d1","title":"New"}"""
        val updated = answer(json).api.documents.update(OwnDocument("d1", json)).get()
        assertEquals(HttpMethod.Post, sent.single().method)
        assertEquals("http://api.test/v1/documents/d1", sent.single().url.toString())
        assertEquals(json, sent.single().text)
        // The returned document is parsed from the server's answer, not the one passed in.
        assertEquals(json, updated.toJsonString())
    }

    @Test
    fun `lists documents with every filter given`() {
        val documents = answer("""{"data":[{"identifier":"d1"},{"identifier":"d2"}]}""")
            .api.documents.list(limit = 5, page = 3, template = "t1", group = "g").get()
        // For documents, template comes between page and stage in the query.
        assertEquals("http://api.test/v1/documents?limit=5&page=3&template=t1&stage=published&group=g", sent.single().url.toString())
        assertEquals(listOf("d1", "d2"), documents.map { it.identifier })
    }

    @Test
    fun `deletes a document`() {
        // The future yields the identifier that was passed, whatever the body of the answer.
        assertEquals("d1", answer("{}").api.documents.delete("d1").get())
        assertEquals(HttpMethod.Delete, sent.single().method)
        assertEquals("http://api.test/v1/documents/d1", sent.single().url.toString())
        answer("""{"statusCode":404,"error":"Not Found","message":"No document d2"}""", HttpStatusCode.NotFound)
        // A 404 becomes UnknownException, unlike a 400.
        assertIs<UnknownException>(failure(api.documents.delete("d2")))
    }

    @Test
    fun `creates a group with and without an identifier`() {
        val named = answer("""{"_id":"1","identifier":"news","title":"News"}""").api.groups.create("news", "News").get()
        // Body order is title then identifier.
        assertEquals("""{"title":"News","identifier":"news"}""", sent.last().text)
        assertEquals(Group("1", "news", "News"), named)

        answer("""{"_id":"2","identifier":"sports","title":"Sports"}""").api.groups.create("Sports").get()
        assertEquals(HttpMethod.Post, sent.last().method)
        assertEquals("http://api.test/v1/groups", sent.last().url.toString())
        // Without an identifier the body holds title alone, with no null identifier key.
        assertEquals("""{"title":"Sports"}""", sent.last().text)
    }

    @Test
    fun `lists groups`() {
        val groups = answer("""{"data":[{"_id":"1","identifier":"news","title":"News"}]}""").api.groups.list(page = 2).get()
        // The default limit of 25 still appears in the query.
        assertEquals("http://api.test/v1/groups?limit=25&page=2", sent.single().url.toString())
        assertEquals(listOf(Group("1", "news", "News")), groups)
    }

    @Test
    fun `lists users`() {
        // The extra type field must be ignored when decoding into User.
        val users = answer("""{"data":[{"_id":"u1","name":"Ann","email":"ann@example.com","type":"admin"}]}""")
            .api.users.list(type = UserType.admin).get()
        assertEquals("http://api.test/v1/users?limit=25&page=1&type=admin", sent.single().url.toString())
        assertEquals(listOf(User("u1", "Ann", "ann@example.com")), users)
    }

    @Test
    fun `a limit outside 1 to 100 fails before any request`() {
        // 0 and 101 are the nearest values outside either end of 1 to 100.
        for (limit in listOf(0, 101)) {
            assertIs<IllegalArgumentException>(failure(api.templates.list(limit = limit)))
            assertIs<IllegalArgumentException>(failure(api.documents.list(limit = limit)))
            assertIs<IllegalArgumentException>(failure(api.groups.list(limit = limit)))
            assertIs<IllegalArgumentException>(failure(api.users.list(limit = limit, type = UserType.admin)))
        }
        // sent is appended before removeFirst, so any request, even one with no queued answer,
        // would show up here.
        assertTrue(sent.isEmpty())
    }

    @Test
    fun `failure bodies become BadRequestException or UnknownException`() {
        val badRequest = """{"statusCode":400,"error":"Bad Request","message":"page must be at least 1"}"""
        val unauthorized = """{"statusCode":401,"error":"Unauthorized","message":"wrong key"}"""
        // Both list calls must map the same failures the same way.
        for (list in listOf({ api.groups.list() }, { api.users.list(type = UserType.admin) })) {
            answer(badRequest, HttpStatusCode.BadRequest)
            val bad = assertIs<BadRequestException>(failure(list()))
            // For a 400, code and message are taken from the body's statusCode and message.
            assertEquals(400, bad.code)
            assertEquals("page must be at least 1", bad.message)
            answer(unauthorized, HttpStatusCode.Unauthorized)
            assertEquals("wrong key", assertIs<UnknownException>(failure(list())).message)
            answer("""{"oops":1}""")
            // A 200 answer without data fails with the decoder's SerializationException, passed on
            // as it is.
            assertIs<SerializationException>(failure(list()))
        }
    }

    @Test
    fun `a call after a failed one on the same client still works`() {
        // A server error and then a local limit failure must leave the shared client able to serve
        // the next call.
        failure(answer("""{"statusCode":500,"error":"Internal","message":"down"}""").api.groups.list())
        failure(api.groups.list(limit = 0))
        assertEquals(emptyList(), answer("""{"data":[]}""").api.groups.list().get())
    }
}
