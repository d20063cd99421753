package app.common.cache.settings

/** The cache's settings. */
class CacheSettings
