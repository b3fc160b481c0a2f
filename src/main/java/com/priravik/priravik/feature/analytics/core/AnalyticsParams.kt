package com.priravik.priravik.feature.analytics.core

/**
 * Builds event params; a null value leaves its key out.
 */
object AnalyticsParams {

    /**
     * A copy of params, in insertion order, with each pair added.
     */
    fun build(params: Map<String, String>, vararg values: Pair<String, String?>): Map<String, String> {
        // A new map, so the caller's params are left unchanged.
        val result = LinkedHashMap(params)
        for ((key, value) in values) {
            // A later pair replaces an earlier value. build({a=1}, "b" to null, "a" to "2") gives
            // {a=2}. A null never removes a key: "a" to null keeps a=1.
            put(result, key, value)
        }
        return result
    }

    fun put(params: MutableMap<String, String>, key: String, value: String?): MutableMap<String, String> {
        if (value != null) {
            params[key] = value
        }
        // Returns the same map it was given, so calls can be chained.
        return params
    }
}
