/*
 * Builds the application-wide Dagger bindings from one PriravikApplication, turning the
 * application or its context into caches, repositories, network helpers and interactors. Every
 * provider here is @Singleton, so within the scoped component each binding is built once and the
 * same object reaches every consumer. That is how CacheStorage and MemoryCache end up shared by
 * several repositories. Interactors sit on repositories and some on other interactors, such as
 * AuthInteractor on FeedbackInteractor and SettingsInteractor. Dagger orders construction from
 * parameter lists, not declaration order. Api and UserPreferencesCache are requested but not bound
 * by this module.
 */
package com.priravik.priravik.di.modules

import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.api.Api
import com.priravik.priravik.api.WebSocketManager
import com.priravik.priravik.cache.PictureCache
import com.priravik.priravik.cache.PictureCacheImpl
import com.priravik.priravik.cache.UserPreferencesCache
import com.priravik.priravik.cache.memory.MemoryCache
import com.priravik.priravik.cache.memory.MemoryCacheImpl
import com.priravik.priravik.auth.AuthDataRepository
import com.priravik.priravik.auth.AuthDataRepositoryImpl
import com.priravik.priravik.auth.CacheStorageImpl
import com.priravik.priravik.auth.FavoritesRepository
import com.priravik.priravik.auth.FavoritesRepositoryImpl
import com.priravik.priravik.auth.CacheStorage
import com.priravik.priravik.auth.OrderRepository
import com.priravik.priravik.auth.OrderRepositoryImpl
import com.priravik.priravik.auth.TripsRepository
import com.priravik.priravik.auth.TripsRepository2
import com.priravik.priravik.domain.interactor.AnalyticsInteractor
import com.priravik.priravik.domain.interactor.AnalyticsInteractorImpl
import com.priravik.priravik.domain.interactor.ApiConfigImpl
import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.domain.interactor.AuthInteractorImpl
import com.priravik.priravik.domain.interactor.CityInteractor
import com.priravik.priravik.domain.interactor.CityInteractorImpl
import com.priravik.priravik.domain.interactor.FavoritesInteractor
import com.priravik.priravik.domain.interactor.FavoritesInteractorImpl
import com.priravik.priravik.domain.interactor.FeedbackInteractor
import com.priravik.priravik.domain.interactor.FeedbackInteractorImpl
import com.priravik.priravik.domain.interactor.NavigateInteractor
import com.priravik.priravik.domain.interactor.NavigateInteractorImpl
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.domain.interactor.OrderInteractorImpl
import com.priravik.priravik.domain.interactor.PaymentsInteractor
import com.priravik.priravik.domain.interactor.PaymentsInteractorImpl
import com.priravik.priravik.domain.interactor.SettingsInteractor
import com.priravik.priravik.domain.interactor.SettingsInteractorImpl
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.domain.interactor.TripsInteractorImpl
import com.priravik.priravik.domain.interactor.ApiConfig
import com.priravik.priravik.feature.main.address.AddressInteractor
import com.priravik.priravik.feature.main.address.AddressInteractorImpl
import com.priravik.priravik.feature.receivers.NetworkManager
import com.priravik.priravik.feature.voip.VoIpInteractor
import com.priravik.priravik.feature.voip.VoipCallControllerImpl
import com.priravik.priravik.util.NotificationCenter
import com.priravik.priravik.prefs.Prefs
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * Dagger cannot create this module itself because its constructor takes an argument, so the
 * component must be handed an instance; the application it holds is the only Android context the
 * providers below use.
 */
@Module
class ApplicationModule(private val application: PriravikApplication) {
    /**
     * Returns the constructor argument itself, so anything injecting PriravikApplication receives
     * exactly the object this module was created with.
     */
    @Provides
    @Singleton fun providePriravikApplication(): PriravikApplication = application

    /**
     * No return type is declared, so the binding key is the inferred NotificationCenter class;
     * declaring a supertype instead would change which injection sites it satisfies.
     */
    @Provides
    @Singleton fun provideNotificationCenter() = NotificationCenter(application.applicationContext)

    /**
     * This one CacheStorage is passed to AuthDataRepositoryImpl, FavoritesRepositoryImpl and
     * TripsRepository2, so all three work through the same object.
     */
    @Provides
    @Singleton fun provideLocalDataSource(): CacheStorage =
            CacheStorageImpl(application.applicationContext)

    /**
     * NetworkManager gets the same singleton MemoryCache as AuthDataRepositoryImpl and
     * TripsRepository2, so it shares that in-memory state with them.
     */
    @Provides
    @Singleton
    fun provideNetworkManager(memoryCache: MemoryCache): NetworkManager =
            NetworkManager(application.applicationContext, memoryCache)

    /**
     * Binds WebSocketManager; within this module only AuthInteractorImpl asks for it.
     */
    @Provides
    @Singleton fun provideWebSocketService(): WebSocketManager =
            WebSocketManager(application.applicationContext)

    /**
     * Built with no arguments; within this module only AuthInteractorImpl consumes it.
     */
    @Provides
    @Singleton fun providePictureCache(): PictureCache = PictureCacheImpl()

    /**
     * Built with no arguments; this single instance is the one shared by NetworkManager,
     * AuthDataRepositoryImpl and TripsRepository2.
     */
    @Provides
    @Singleton fun provideMemoryCache(): MemoryCache = MemoryCacheImpl()

    /**
     * Like NotificationCenter, the key is the inferred Prefs class; AuthInteractorImpl and
     * SettingsInteractorImpl receive the same instance.
     */
    @Provides
    @Singleton fun providePrefs() = Prefs(application.applicationContext)

    /**
     * Arguments are passed positionally, so their order must match AuthDataRepositoryImpl's
     * constructor. The result is reused by the auth, city, trips, order and payments interactors.
     */
    @Provides
    @Singleton
    fun provideAuthDataRepo(api: Api,
                            localDataSource: CacheStorage,
                            memoryCache: MemoryCache,
                            sharedPreferencesCache: UserPreferencesCache): AuthDataRepository =
            AuthDataRepositoryImpl(api, localDataSource, memoryCache, sharedPreferencesCache)

    /**
     * Needs only Api; nothing else in this module depends on AnalyticsInteractor.
     */
    @Provides
    @Singleton
    fun provideAnalyticsInteractor(api: Api): AnalyticsInteractor =
            AnalyticsInteractorImpl(api)

    /**
     * Takes eight dependencies, two of them other interactors; because those are singletons, the
     * FeedbackInteractor and SettingsInteractor it holds are the same instances any other class
     * receives.
     */
    @Provides
    @Singleton
    fun provideAuthInteractor(
            api: Api,
            tripsRepository: TripsRepository,
            authDataRepository: AuthDataRepository,
            webSocketService: WebSocketManager,
            prefs: Prefs,
            pictureCache: PictureCache,
            feedbackInteractor: FeedbackInteractor,
            settingsInteractor: SettingsInteractor
    ): AuthInteractor =
            AuthInteractorImpl(
                    api,
                    tripsRepository,
                    authDataRepository,
                    webSocketService,
                    prefs,
                    pictureCache,
                    feedbackInteractor,
                    settingsInteractor
            )

    /**
     * Passes the application object itself rather than its applicationContext.
     */
    @Provides
    @Singleton
    fun provideNavigateInteractor(): NavigateInteractor =
            NavigateInteractorImpl(application)

    /**
     * Depends on AuthInteractor, so the first request for CityInteractor also builds the whole
     * AuthInteractor chain if it does not exist yet.
     */
    @Provides
    @Singleton
    fun provideCityInteractor(authDataRepository: AuthDataRepository, authInteractor: AuthInteractor, api: Api): CityInteractor =
            CityInteractorImpl(authDataRepository, authInteractor, api)

    /**
     * Wraps the shared CacheStorage; OrderInteractorImpl and FavoritesInteractorImpl receive this
     * same repository.
     */
    @Provides
    @Singleton fun provideFavoritesRepository(localDataSource: CacheStorage): FavoritesRepository =
            FavoritesRepositoryImpl(localDataSource)

    @Provides
    @Singleton fun provideFavoritesInteractor(api: Api, repository: FavoritesRepository): FavoritesInteractor =
            FavoritesInteractorImpl(api, repository)

    /**
     * The TripsRepository binding is filled by TripsRepository2, and AuthInteractorImpl,
     * TripsInteractorImpl and OrderInteractorImpl all share it.
     */
    @Provides
    @Singleton fun provideTripsRepository(localDataSource: CacheStorage, memoryCache: MemoryCache): TripsRepository =
            TripsRepository2(localDataSource, memoryCache)

    /**
     * The parameter named webSocketInteractor receives the ApiConfig binding provided just below.
     */
    @Provides
    @Singleton
    fun provideTripsInteractor(
            api: Api,
            webSocketInteractor: ApiConfig,
            authDataRepository: AuthDataRepository,
            repository: TripsRepository
    ): TripsInteractor =
            TripsInteractorImpl(api, webSocketInteractor, authDataRepository, repository)

    /**
     * The ApiConfig binding is satisfied by ApiConfigImpl, so TripsInteractor gets that
     * class for this type.
     */
    @Provides
    @Singleton
    fun provideWebSocketInteractor(): ApiConfig =
            ApiConfigImpl()

    /**
     * Combines three repositories with the shared AuthDataRepository and Api, so order handling
     * sees the same trip and favorites data as the other interactors.
     */
    @Provides
    @Singleton
    fun provideOrderInteractor(
            orderRepository: OrderRepository,
            tripsRepository: TripsRepository,
            favoritesRepository: FavoritesRepository,
            authDataRepository: AuthDataRepository,
            api: Api
    ): OrderInteractor =
            OrderInteractorImpl(orderRepository, tripsRepository, favoritesRepository, authDataRepository, api)

    /**
     * Has no dependencies; OrderInteractorImpl is its only consumer here.
     */
    @Provides
    @Singleton
    fun provideOrderRepository(): OrderRepository =
            OrderRepositoryImpl()

    @Provides
    @Singleton
    fun provideAddressInteractor(api: Api): AddressInteractor = AddressInteractorImpl(api)
    /**
     * Depends on OrderInteractor, so payments and ordering share one OrderInteractorImpl and,
     * through it, one OrderRepository.
     */
    @Provides
    @Singleton
    fun providePaymentsInteractor(
            api: Api,
            orderInteractor: OrderInteractor,
            authDataRepository: AuthDataRepository
    ): PaymentsInteractor = PaymentsInteractorImpl(api, orderInteractor, authDataRepository)

    /**
     * Also injected into AuthInteractorImpl, which therefore shares this instance.
     */
    @Provides
    @Singleton
    fun provideFeedBackInteractor(api: Api): FeedbackInteractor = FeedbackInteractorImpl(api)

    /**
     * Shares Prefs with AuthInteractorImpl, which also receives this SettingsInteractor.
     */
    @Provides
    @Singleton
    fun provideSettingsInteractor(
        api: Api,
        prefs: Prefs
    ): SettingsInteractor = SettingsInteractorImpl(api, prefs)

    /**
     * The VoIpInteractor binding is filled by VoipCallControllerImpl, built from the application
     * context.
     */
    @Provides
    @Singleton
    fun provideVoIpInteractor(): VoIpInteractor = VoipCallControllerImpl(application.applicationContext)

}
