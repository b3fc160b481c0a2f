package com.priravik.priravik.feature.injection

import android.app.Service
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.api.WebSocketManager
import com.priravik.priravik.auth.CacheStorage
import com.priravik.priravik.cache.PictureCache
import com.priravik.priravik.di.components.ServiceComponent
import com.priravik.priravik.di.modules.ServiceModule
import com.priravik.priravik.feature.auth.AuthPresenter
import com.priravik.priravik.feature.auth.AuthView
import com.priravik.priravik.feature.receivers.NetworkManager
import com.priravik.priravik.jobs.JobManager
import com.priravik.priravik.model.City
import com.priravik.priravik.util.NotificationCenter
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.EventBus

/**
 * Base of the app's services: injected in onCreate through its ServiceComponent (SearchComponentInjector
 * fills the fields), which subclasses extend for their own members. It is the AuthView of its own
 * AuthPresenter; a service shows no UI, so the auth events meant for the user are left to the
 * screens. Coroutines run on the main thread until the service is destroyed.
 */
abstract class BaseService : Service(), AuthView {

    @Inject lateinit var jobManager: JobManager
    @Inject lateinit var eventBus: EventBus
    @Inject lateinit var cacheStorage: CacheStorage
    @Inject lateinit var notificationCenter: NotificationCenter
    @Inject lateinit var notificationReceiver: NetworkManager
    @Inject lateinit var webSocketManager: WebSocketManager
    @Inject lateinit var pictureCache: PictureCache
    @Inject lateinit var authPresenter: AuthPresenter

    private var serviceComponent: ServiceComponent? = null

    /**
     * A SupervisorJob, so one failed coroutine does not cancel the others.
     */
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    override fun onCreate() {
        super.onCreate()
        // Null when the application has no graph. Then inject is skipped, the lateinit fields stay
        // unset, and reading one throws.
        serviceComponent = PriravikApplication.getAppComponent()?.plus(ServiceModule(this))
        serviceComponent?.inject(this)
    }

    override fun onDestroy() {
        // Cancelling before super ends the service's coroutines and, with that scope, the
        // AuthPresenter's subscription to the auth events.
        cancel()
        super.onDestroy()
    }

    /**
     * Null when the application has no graph yet.
     */
    fun component(): ServiceComponent? = serviceComponent

    /**
     * Returns the field named notificationReceiver. Like the other accessors, it throws if
     * injection was skipped.
     */
    fun networkManager(): NetworkManager = notificationReceiver

    fun notificationCenter(): NotificationCenter = notificationCenter

    fun webSocketManager(): WebSocketManager = webSocketManager

    fun pictureCache(): PictureCache = pictureCache

    /**
     * True until onDestroy cancels the job.
     */
    override fun isValidView(): Boolean = job.isActive

    /**
     * The suggestion stays for the main screen to offer.
     */
    override fun suggestCity(city: City, fromPoint: Boolean) {}

    /**
     * Never shown from a service, so the message is offered again on a screen.
     */
    override fun showUpdateMessage(message: String, link: String): Boolean = false

    /**
     * A service has no screen to react to a handled deep link. onAuth and onAuthData are left to
     * each service to implement.
     */
    override fun deepLinkHandled(action: String) {}
}
