/*
 * Picks and caches the base API address used by the rest of the app. getHost returns the cached
 * serverUrl under a mutex. If nothing is cached, it pings candidate hosts from preferences and
 * resources, then hosts fetched through rcHostsReceiver, and finally falls back to a resource URL.
 * Each candidate is tried over https and then http, and the first reply that normalizes to a
 * parseable URL is stored both in memory and in prefs. processHosts and resetActualHost clear the
 * in-memory cache so the next call searches again.
 */
package com.priravik.priravik.api.hosts

import android.text.TextUtils
import android.webkit.URLUtil
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.api.PingInterceptor
import com.priravik.priravik.cache.UserPreferencesCache
import com.priravik.priravik.exceptions.PingRedirectException
import com.priravik.priravik.util.LanguageHandler
import com.priravik.priravik.prefs.Prefs
import com.xantaxi.android.R
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.io.readUTF8Line
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.HttpUrl
import ru.priravik.tools.DeviceIdProvider
import java.net.URL

internal class HostManagerImpl(
    private val commonApi: CommonApi,
    private val pingInterceptor: PingInterceptor,
    private val prefs: Prefs,
    private val userPreferencesCache: UserPreferencesCache,
    private val rcHostsReceiver: ApiErrorHandler
) : HostManager {
    /**
     * Appended both to each pinged address and to the host returned by getActualHost.
     */
    private val SERVICE_TYPE = "Services/Public.svc/"
    /**
     * Serializes lookups so concurrent callers wait for one search and then reuse serverUrl
     * instead of pinging in parallel.
     */
    private val mutex = Mutex()
    private var serverUrl: String? = null

    override suspend fun getActualHost() = getHost() + SERVICE_TYPE

    private suspend fun getHost(): String {
        return mutex.withLock {
            // A blank cached value counts as unset.
            serverUrl?.takeIf { it.isNotBlank() } ?: run {
                val fallbackUrl =
                    PriravikApplication.getAppContext().resources.getString(R.string.FALLBACK_URL)
                val staticHosts =
                    PriravikApplication.getAppContext().resources.getStringArray(R.array.host_choosers)

                val hosts = mutableListOf<String>()
                // The saved host is tried first, then the stored list, then the resource list;
                // handleHosts drops duplicates.
                if (prefs.getHost().isNotEmpty()) hosts.add(prefs.getHost())
                hosts.addAll(prefs.getHosts().toMutableList())
                hosts.addAll(staticHosts.toList())

                val staticHost = handleHosts(hosts)
                if (staticHost != null) {
                    return@withLock staticHost
                }

                // Any failure while fetching remote hosts yields an empty list, so the fallback
                // URL is still reached.
                val rcHosts = runCatching {
                    rcHostsReceiver.getHosts(
                        DeviceIdProvider.getDeviceId(PriravikApplication.getAppContext()),
                        userPreferencesCache.getUser().activeOrderInfo.cityId,
                        LanguageHandler.getInstance().currentLanguage?.serverCode
                    )
                }.getOrDefault(emptyList())

                handleHosts(rcHosts)?.let {
                    return@withLock it
                }

                // Clears the saved host so later lookups do not retry it first; the fallback is
                // cached in memory only, not in prefs.
                prefs.setHost("")
                serverUrl = fallbackUrl
                fallbackUrl
            }
        }
    }

    private suspend fun handleHosts(hosts: List<String>): String? {
        for (host in hosts.distinct()) {
            // A PingRedirectException is not caught here, so it propagates out of handleHosts and
            // getHost; withLock still releases the mutex.
            val either = pingHost(host + SERVICE_TYPE)
            val url = tryToTransformUrlToCorrect(either)

            val httpUrl = HttpUrl.parse(url)
            // An empty string from failed normalization does not parse, so that host is skipped.
            if (httpUrl != null) {
                serverUrl = url
                prefs.setHost(url)

                return url
            }
        }

        return null
    }

    // Tries https first, then http; a redirect is never retried
    private suspend fun pingHost(server: String): String? {
        try {
            return "https".ping(server)
        } catch (ex: Throwable) {
            if (ex is PingRedirectException) {
                throw ex
            }
        }

        try {
            return "http".ping(server)
        } catch (ex: Throwable) {
            if (ex is PingRedirectException) {
                throw ex
            }
        }

        return null
    }

    private suspend fun String.ping(server: String): String? {
        // Sets the scheme on the shared interceptor for this single request, then clears it once
        // the call returns.
        pingInterceptor.setScheme(this)

        val response = commonApi.ping(server)
        pingInterceptor.setScheme("")
        if (response == null) {
            throw Exception()
        }

        // A 200 returns the first body line; a 3xx throws with its status and Location header;
        // anything else throws, and pingHost treats that as a failed attempt.
        return when (response.status.value) {
            200 -> response.content.readUTF8Line()
            in 300..399 -> throw PingRedirectException(
                response.status.value,
                response.headers["Location"]
            )
            else -> throw Exception()
        }
    }

    override fun processHosts(hosts: Set<String>) {
        // Keeps only entries that pass isValidUrl; clearing the saved host and the cache makes the
        // next getHost start from the new list.
        prefs.setHosts(
            hosts.filter { URLUtil.isValidUrl(it) }.toSet()
        )
        prefs.setHost("")
        resetActualHost()
    }

    override fun resetActualHost() {
        serverUrl = null
    }

    private fun tryToTransformUrlToCorrect(url: String?): String {
        if (url.isNullOrBlank()) {
            return ""
        }
        var u = url.replace("\\", "").replace("\"", "")

        if (!u.endsWith("/")) {
            u += "/"
        }

        if (!URLUtil.isNetworkUrl(u)) {
            u = "http://$u"
        }

        return runCatching {
            val uri = URL(u).toURI()
            // This return leaves the whole function from inside the inline runCatching; errors
            // from URL or URI conversion also produce "".
            if (uri == null || TextUtils.isEmpty(uri.host)) {
                return ""
            } else {
                u
            }
        }.getOrDefault("")
    }

    companion object {
        @JvmStatic
        fun getActualHost(hostManager: HostManager, block: (String?) -> Unit) {
            // Runs on GlobalScope; any exception from the lookup, including a redirect, invokes
            // block with null.
            GlobalScope.launch(
                CoroutineExceptionHandler { _, _ -> block(null) }
            ) {
                block(hostManager.getActualHost())
            }
        }
    }
}
