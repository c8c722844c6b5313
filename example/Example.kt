// Runs each job of the library once against the server at the given URL and prints what comes back.
// Run: mvn -q test-compile exec:java@example -Dexec.args="URL PUBLIC_KEY SECRET_KEY ACCESS_TOKEN"
package example

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import telriren.Document
import telriren.TelrirenApi
import telriren.UserType

/**
 * Pairs the created document's identifier with edited JSON; update sends toJsonString as the
 * request body, as the tests check.
 */
private class EditedDocument(override val identifier: String, private val json: String) : Document {
    override fun toJsonString() = json
}

fun main(args: Array<String>) {
    require(args.size == 4) { "usage: URL PUBLIC_KEY SECRET_KEY ACCESS_TOKEN" }
    val (url, publicKey, secretKey, accessToken) = args
    val api = TelrirenApi(publicKey, secretKey, url = url)

    // Each get blocks until its request finishes and throws ExecutionException if the call failed,
    // which ends the run.
    val templates = api.templates.list().get()
    println("templates: ${templates.map { it.toJsonString() }}")
    // first throws NoSuchElementException when the server lists no templates.
    val created = api.documents.create(templates.first()).get()
    println("created document: ${created.toJsonString()}")
    val fields = Json.parseToJsonElement(created.toJsonString()).jsonObject
    // Adding a pair to the map replaces any existing title and keeps every other field, so update
    // receives the whole document.
    val edited = JsonObject(fields + ("title" to JsonPrimitive("Hello from the example")))
    println("updated document: ${api.documents.update(EditedDocument(created.identifier, edited.toString())).get().toJsonString()}")
    println("documents: ${api.documents.list().get().map { it.toJsonString() }}")
    println("deleted document: ${api.documents.delete(created.identifier).get()}")
    println("group with identifier: ${api.groups.create("weekly", "Weekly digest").get()}")
    println("group without identifier: ${api.groups.create("Local News").get()}")
    println("groups: ${api.groups.list().get()}")
    println("users: ${api.users.list(type = UserType.member).get()}")
    // A client built from one credential signs in with Bearer instead of Basic.
    println("admins, signed in by access token: ${TelrirenApi(accessToken, url = url).users.list(type = UserType.admin).get()}")
    // runCatching holds the ExecutionException from get; its cause is the library's exception,
    // such as UnknownException for a 401 answer.
    val refused = runCatching { TelrirenApi("wrong", "wrong", url = url).groups.list().get() }.exceptionOrNull()
    println("groups with wrong credentials: ${refused?.cause}")
}
