/*
 * Pings a server by appending the ping action path to its address. It sends the device mcc and
 * each provider parameter as request headers. Any failure becomes a null response.
 */
package com.priravik.priravik.api.hosts

import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.api.Action
import com.priravik.priravik.api.ParamsProvider
import io.ktor.client.HttpClient
import io.ktor.client.call.call
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.client.response.HttpResponse
import ru.priravik.tools.DeviceIdProvider

class CommonApiImpl(
        private val httpClient: HttpClient,
        private val paramsProvider: ParamsProvider
): CommonApi {

    override suspend fun ping(server: String): HttpResponse? {
        return try {
            httpClient.call {
                url(server + Action.PING.getPath())
                header("mcc", DeviceIdProvider.getMcc(PriravikApplication.getAppContext()))
                // Provider parameters are added after mcc, with one header for each map entry.
                for (entry in paramsProvider.provideParams()) {
                    header(entry.key, entry.value)
                }
            }.response
        } catch (e: Throwable) {
            // Every Throwable thrown by the call is turned into null, so callers only ever check
            // for null.
            null
        }
    }
}
