/*
 * Callback that a cache store invokes with the type of cached data that changed.
 */
package com.priravik.priravik.auth;

public interface CacheListener {

    void onTypeChanged(CacheType cacheType);
}
