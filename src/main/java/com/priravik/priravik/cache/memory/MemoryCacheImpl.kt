/*
 * Backs MemoryCache with a ConcurrentHashMap, which rejects null values, so put turns a null into
 * removal.
 */
package com.priravik.priravik.cache.memory

import java.util.concurrent.ConcurrentHashMap

class MemoryCacheImpl : MemoryCache {

    private val values = ConcurrentHashMap<String, Any>()

    override fun get(key: String): Any? = values[key]

    override fun put(key: String, value: Any?) {
        if (value == null) values.remove(key) else values[key] = value
    }
}
