/*
 * Replaces each request's User-Agent with the system http.agent property stripped of non-ASCII
 * characters. It falls back to defaultUserAgent when the property is missing or reading it throws.
 */
package com.priravik.priravik.api

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor : Interceptor {
    private val headerName = "User-Agent"
    private val defaultUserAgent = ""

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder().removeHeader(headerName)
        val userAgent: String
        try {
            // Strips non-ASCII characters from the system user agent
            userAgent = System.getProperty("http.agent")?.replace(Regex("[^\\p{ASCII}]"), "") ?: defaultUserAgent
        } catch (throwable: Throwable) {
            // Even when reading the property throws, the request still proceeds, using the default
            // value.
            return chain.proceed(builder.header(headerName, defaultUserAgent).build())
        }
        return chain.proceed(builder.header(headerName, userAgent).build())
    }
}
