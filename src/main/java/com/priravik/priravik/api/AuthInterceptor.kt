/*
 * Adds a sig query parameter to every request and then passes the request down the OkHttp chain;
 * native code computes sig from the request's encoded query.
 */
package com.priravik.priravik.api

import android.content.Context
import com.priravik.priravik.PriravikApplication
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        val urlBuilder: HttpUrl.Builder = request.url().newBuilder()
        urlBuilder.encodedQuery(request.url().encodedQuery())

        // Signs the query as it was before sig is added. A null signature makes OkHttp add sig
        // with no value.
        urlBuilder.addQueryParameter("sig", getSignatureWrapper(PriravikApplication.getAppContext(), request.url().encodedQuery()))

        builder.url(urlBuilder.build())
        return chain.proceed(builder.build())
    }

    // Returns null when the native signature call fails
    private fun getSignatureWrapper(context: Context, params: String?): String? {
        return runCatching {
            getSignature(context, params)
        }.getOrNull()
    }

    /**
     * Linked through JNI when first called. An UnsatisfiedLinkError raised here is caught by
     * runCatching and becomes null.
     */
    private external fun getSignature(context: Context, params: String?): String
}
