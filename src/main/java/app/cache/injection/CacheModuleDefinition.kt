package app.cache.injection

import app.common.cache.settings.CacheSettings
import app.data.cache.CacheManager
import app.data.cache.CacheRepository
import app.data.cache.local.LocalCacheStore
import org.koin.core.module.Module

// Registers the cache singletons with Koin.
val CacheModuleDefinition: Module.() -> Unit = {
    single { LocalCacheStore() }
    single { CacheManager() }
    single { CacheRepository() }
    single { CacheSettings() }
}
