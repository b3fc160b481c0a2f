/*
 * Declares a suspending ping of a server that yields an HTTP response or null.
 */
package com.priravik.priravik.api.hosts

import io.ktor.client.response.HttpResponse

interface CommonApi {
    suspend fun ping(server: String): HttpResponse?
}
