package app.data.cache

/** Manages the app's cache. */
class CacheManager
