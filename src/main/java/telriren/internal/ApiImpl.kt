/*
 * Implements Api by creating each sub-API lazily on first access, so unused ones are never built;
 * all four share one ApiConfig.
 */
package telriren.internal

import telriren.Api
import telriren.internal.config.ApiConfig

@PublishedApi
internal class ApiImpl(private val config: ApiConfig) : Api {

    override val templates: TemplatesApiImpl by lazy { TemplatesApiImpl(config) }

    override val documents: DocumentsApiImpl by lazy { DocumentsApiImpl(config) }

    override val groups: GroupsApiImpl by lazy { GroupsApiImpl(config) }

    override val users: UsersApiImpl by lazy { UsersApiImpl(config) }
}
