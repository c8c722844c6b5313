package telriren

/**
 * Entry point exposing one client per resource; obtained via TelrirenApi.
 */
interface Api {
    val templates: TemplatesApi
    val documents: DocumentsApi
    val groups: GroupsApi
    val users: UsersApi
}
