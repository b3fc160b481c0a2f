package com.priravik.priravik.di.modules

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.api.Api
import com.priravik.priravik.api.ApiImpl
import com.priravik.priravik.api.AuthInterceptor
import com.priravik.priravik.api.GsonTypeAdapter.SuccessMessageResponseAdapter
import com.priravik.priravik.api.ParamsProvider
import com.priravik.priravik.api.ParamsProviderImpl
import com.priravik.priravik.api.PingInterceptor
import com.priravik.priravik.api.ServerApiImpl
import com.priravik.priravik.api.UserAgentInterceptor
import com.priravik.priravik.api.hosts.ApiErrorHandler
import com.priravik.priravik.api.hosts.CommonApi
import com.priravik.priravik.api.hosts.CommonApiImpl
import com.priravik.priravik.api.hosts.HostManager
import com.priravik.priravik.api.hosts.HostManagerImpl
import com.priravik.priravik.cache.UserPreferencesCache
import com.priravik.priravik.cache.UserPreferencesCacheImpl
import com.priravik.priravik.feature.analytics.NetworkAnalytics
import com.priravik.priravik.feature.receivers.NetworkManager
import com.priravik.priravik.jobs.JobManager
import com.priravik.priravik.model.SuccessMessageResponse
import com.priravik.priravik.prefs.Prefs
import com.priravik.priravik.util.NotificationCenter
import dagger.Module
import dagger.Provides
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import okhttp3.OkHttpClient
import org.greenrobot.eventbus.EventBus
import javax.inject.Singleton

/**
 * The network side of the graph: both HTTP clients, the host choice and the APIs built on them.
 * Every binding is a singleton: HostManager and the ktor client must share one PingInterceptor,
 * and the host HostManager settles on must hold for every later request.
 */
@Module
class ApiModule {

    @Provides
    @Singleton
    fun provideApi(
        application: PriravikApplication,
        networkAnalytics: NetworkAnalytics,
        hostManager: HostManager,
        receiver: NetworkManager,
        httpClient: HttpClient,
        gson: Gson,
        paramsProvider: ParamsProvider,
        prefs: Prefs
    ): Api = ApiImpl(application, networkAnalytics, hostManager, receiver, httpClient, gson, paramsProvider, prefs)

    /**
     * Takes the same PingInterceptor instance as the ktor client; with a second instance the
     * scheme switch would reach no real request.
     */
    @Provides
    @Singleton
    fun provideHostManager(
        commonApi: CommonApi,
        pingInterceptor: PingInterceptor,
        prefs: Prefs,
        userPreferencesCache: UserPreferencesCache,
        apiErrorHandler: ApiErrorHandler
    ): HostManager = HostManagerImpl(commonApi, pingInterceptor, prefs, userPreferencesCache, apiErrorHandler)

    /**
     * Shares the ktor client, so host pings pass through the same interceptors as Api calls.
     */
    @Provides
    @Singleton
    fun provideCommonApi(httpClient: HttpClient, paramsProvider: ParamsProvider): CommonApi =
        CommonApiImpl(httpClient, paramsProvider)

    @Provides
    @Singleton
    fun providePingInterceptor(): PingInterceptor = PingInterceptor()

    @Provides
    @Singleton
    fun provideApiErrorHandler(): ApiErrorHandler = ApiErrorHandler()

    /**
     * One instance for ApiImpl and CommonApi, so both send the same common parameters.
     */
    @Provides
    @Singleton
    fun provideParamsProvider(application: PriravikApplication, userPreferencesCache: UserPreferencesCache): ParamsProvider =
        ParamsProviderImpl(application, userPreferencesCache)

    @Provides
    @Singleton
    fun provideUserPreferencesCache(application: PriravikApplication): UserPreferencesCache =
        UserPreferencesCacheImpl(application)

    /**
     * The ktor client for Api and the host pings: PingInterceptor switches the scheme of a ping
     * while HostManager tries http, AuthInterceptor signs each request.
     */
    @Provides
    @Singleton
    fun provideHttpClient(
        application: PriravikApplication,
        pingInterceptor: PingInterceptor,
        successMessageResponseAdapter: SuccessMessageResponseAdapter
    ): HttpClient = HttpClient(OkHttp) {
        engine {
            // OkHttp runs interceptors in the order added: the scheme switch comes first, so
            // AuthInterceptor signs the request as switched, and the user agent is set last.
            addInterceptor(pingInterceptor)
            addInterceptor(AuthInterceptor())
            addInterceptor(UserAgentInterceptor())
        }
    }

    /**
     * The OkHttp client for ServerApiImpl, which signs its requests itself, and for the web socket;
     * it needs nothing from the application, so HttpClientFactory may call it without one.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(application: PriravikApplication?): OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor(UserAgentInterceptor())
            .build()

    fun provideOkHttpClient(): OkHttpClient = provideOkHttpClient(null)

    /**
     * Every SuccessMessageResponse parsed with this Gson hands its attached push message to the
     * notification center.
     */
    @Provides
    @Singleton
    fun provideGson(successMessageResponseAdapter: SuccessMessageResponseAdapter): Gson =
        GsonBuilder()
            .registerTypeAdapter(SuccessMessageResponse::class.java, successMessageResponseAdapter)
            .create()

    /**
     * Singleton, so every parse hands its messages to the one NotificationCenter instance.
     */
    @Provides
    @Singleton
    fun provideSuccessMessageResponseAdapter(notificationCenter: NotificationCenter): SuccessMessageResponseAdapter =
        SuccessMessageResponseAdapter(notificationCenter)

    /**
     * Gets the OkHttp client, which has neither AuthInterceptor nor PingInterceptor, and the same
     * Gson, so its SuccessMessageResponse answers notify too.
     */
    @Provides
    @Singleton
    fun provideServerApi(httpClient: OkHttpClient, gson: Gson): ServerApiImpl = ServerApiImpl(httpClient, gson)

    /**
     * The process-wide default bus, so posts made outside the graph reach the same subscribers.
     */
    @Provides
    @Singleton
    fun provideEventBus(): EventBus = EventBus.getDefault()

    /**
     * Built with its no-argument constructor; its injected fields stay unset until
     * AppComponent.inject is called on it.
     */
    @Provides
    @Singleton
    fun provideJobManager(): JobManager = JobManager()
}
