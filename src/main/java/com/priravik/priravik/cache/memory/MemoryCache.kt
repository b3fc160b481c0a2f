package com.priravik.priravik.cache.memory

/**
 * Process-wide values kept by key ("LOGIN", "NETWORK_CONNECTION", "ACTIVE_RIDES_COUNT").
 */
interface MemoryCache {

    /**
     * Untyped: callers cast, and a key never put, or put as null, gives null.
     */
    operator fun get(key: String): Any?

    /**
     * A null value removes the key, so a later get returns null.
     */
    fun put(key: String, value: Any?)
}
