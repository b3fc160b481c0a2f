/*
 * Rewrites the scheme of ping requests to a value set at runtime and leaves every other request
 * unchanged. setScheme stores the value in a volatile field that intercept reads, and nothing is
 * rewritten while that value is empty.
 */
package com.priravik.priravik.api

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class PingInterceptor internal constructor() : Interceptor {

    @Volatile
    private var scheme: String = ""

    fun setScheme(value: String) {
        synchronized (scheme) {
            this.scheme = value
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        synchronized (scheme) {
            // A request counts as a ping when Action.PING's path starts with the request's last
            // path segment.
            if (scheme.isNotEmpty() && !request.url().host().isNullOrEmpty() && Action.PING.path.startsWith(request.url().pathSegments().last())) {
                val updatedRequest = request.newBuilder()
                val newUrl = try {
                    request.url().newBuilder().scheme(scheme).build()
                } catch (t: Throwable) {
                    // If the builder rejects the scheme, the original URL is kept.
                    request.url()
                }

                return chain.proceed(updatedRequest.url(newUrl).build())
            }
        }
        return chain.proceed(request)
    }
}
