package app.data.cache

/** Where cached data is read and written. */
class CacheRepository
