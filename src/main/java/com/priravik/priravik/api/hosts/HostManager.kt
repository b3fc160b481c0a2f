/*
 * Declares host management: suspending lookup of the current host, receiving a host set, and
 * resetting the choice.
 */
package com.priravik.priravik.api.hosts

interface HostManager {

    suspend fun getActualHost(): String

    fun processHosts(hosts: Set<String>)

    fun resetActualHost()

}
