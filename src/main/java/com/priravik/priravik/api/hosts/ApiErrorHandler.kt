package com.priravik.priravik.api.hosts

/**
 * Supplies the backup hosts kept in Firebase Remote Config ("RC hosts"), which HostManagerImpl
 * tries when none of its own hosts answers. This build has no remote config service to read
 * them from, so it has no hosts to give.
 */
class ApiErrorHandler {

    /**
     * Always empty, whatever device, city or locale is passed.
     */
    fun getHosts(deviceId: String, cityId: Int?, locale: String?): List<String> = emptyList()
}
