package app.data.cache.local

/** The cache kept on this device. */
class LocalCacheStore
