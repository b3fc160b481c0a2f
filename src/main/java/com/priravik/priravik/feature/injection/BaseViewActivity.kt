package com.priravik.priravik.feature.injection

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.api.ParamsProvider
import com.priravik.priravik.api.ServerApiImpl
import com.priravik.priravik.api.WebSocketManager
import com.priravik.priravik.api.hosts.HostManager
import com.priravik.priravik.auth.CacheStorage
import com.priravik.priravik.cache.PictureCache
import com.priravik.priravik.cache.UserPreferencesCache
import com.priravik.priravik.cache.memory.MemoryCache
import com.priravik.priravik.di.modules.ActivityModule
import com.priravik.priravik.di.modules.component.AppComponent
import com.priravik.priravik.domain.interactor.SettingsInteractor
import com.priravik.priravik.feature.auth.AuthPresenter
import com.priravik.priravik.feature.auth.AuthView
import com.priravik.priravik.feature.receivers.NetworkManager
import com.priravik.priravik.jobs.JobManager
import com.priravik.priravik.model.City
import com.priravik.priravik.model.ConfigResponse
import com.priravik.priravik.prefs.Prefs
import com.priravik.priravik.util.NotificationCenter
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.EventBus
import ru.priravik.tools.AppLogger

/**
 * Base of every screen: injects the shared dependencies (DetailComponentInjector fills the fields)
 * before the activity is created, and is the AuthView of its own AuthPresenter, which reports the
 * session's auth events here for as long as the screen lives. Coroutines started by the screen and
 * its presenters run on the main thread and are cancelled when the screen is destroyed.
 */
open class BaseViewActivity : AppCompatActivity(), AuthView {

    @Inject lateinit var jobManager: JobManager
    @Inject lateinit var eventBus: EventBus
    @Inject lateinit var serverApi: ServerApiImpl
    @Inject lateinit var userPreferencesCache: UserPreferencesCache
    @Inject lateinit var notificationCenter: NotificationCenter
    @Inject lateinit var cacheStorage: CacheStorage
    @Inject lateinit var notificationReceiver: NetworkManager
    @Inject lateinit var webSocketManager: WebSocketManager
    @Inject lateinit var pictureCache: PictureCache
    @Inject lateinit var memoryCache: MemoryCache
    @Inject lateinit var paramsProvider: ParamsProvider
    @Inject lateinit var hostManager: HostManager
    @Inject lateinit var prefs: Prefs
    @Inject lateinit var authPresenter: AuthPresenter
    @Inject lateinit var pushMessage: SettingsInteractor

    /**
     * Null only while the application has not built its graph; screens then inject nothing.
     */
    @JvmField
    var appComponent: AppComponent? = null

    /**
     * A SupervisorJob, so one failed coroutine does not cancel the screen's others.
     */
    private val job = SupervisorJob()

    private var active = false

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injected before super.onCreate, so fragments restored there already find the fields set.
        injectDependencies()
        super.onCreate(savedInstanceState)
    }

    /**
     * Screens with a component of their own override this, call super first and then inject
     * themselves from appComponent.
     */
    open fun injectDependencies() {
        // Read again on every call; when it is null, every injected field stays unset and throws
        // on its first read.
        appComponent = PriravikApplication.getAppComponent()
        // Builds a new subcomponent for this screen, bound to this activity.
        appComponent?.plus(ActivityModule(this))?.inject(this)
    }

    override fun onResume() {
        super.onResume()
        // Set after super.onResume, so fragments resumed inside that call still see isActive() as
        // false.
        active = true
    }

    override fun onPause() {
        // Cleared before super.onPause, so fragments pausing inside that call already see
        // isActive() as false.
        active = false
        super.onPause()
    }

    override fun onDestroy() {
        // Ends the presenters' work and the AuthPresenter's subscription to the auth events.
        cancel()
        super.onDestroy()
    }

    /**
     * False from finish() on, before onDestroy cancels the job.
     */
    override fun isValidView(): Boolean = job.isActive && !isFinishing

    /**
     * True between onResume and onPause.
     */
    fun isActive(): Boolean = active

    /**
     * Called with every auth response; screens show what they take from the config here.
     */
    open fun onDataChanged(config: ConfigResponse?) {
        AppLogger.debug(TAG, "DATA CHANGED $this")
    }

    override fun onAuth() {
        AppLogger.debug(TAG, "ON AUTH $this")
    }

    override fun onAuthData(loginResponse: ConfigResponse?) {
        // Every auth response goes through onDataChanged, so screens override that rather than
        // this.
        onDataChanged(loginResponse)
    }

    override fun onError(e: Exception?) {
        // Only logs the error, and e may be null.
        AppLogger.error(TAG, "ERROR $this: $e")
    }

    /**
     * Only the main screen offers another city; elsewhere the suggestion waits for it.
     */
    override fun suggestCity(city: City, fromPoint: Boolean) {
        AppLogger.debug(TAG, "CITY SUGGESTED ${city.name} $this")
    }

    /**
     * Not shown here, so the message is offered again on the next screen.
     */
    override fun showUpdateMessage(message: String, link: String): Boolean = false

    override fun deepLinkHandled(action: String) {
        AppLogger.debug(TAG, "DEEP LINK HANDLED $action $this")
    }

    fun setHeaderVisible(visible: Boolean) {
        // Does nothing when the screen has no support action bar.
        supportActionBar?.run { if (visible) show() else hide() }
    }

    /**
     * Shows or hides the toolbar's up button.
     */
    fun setNavigationVisible(visible: Boolean) {
        // Does nothing when the screen has no support action bar.
        supportActionBar?.setDisplayHomeAsUpEnabled(visible)
    }

    companion object {
        /**
         * One tag for every screen; the "$this" in each message tells the screens apart.
         */
        private const val TAG = "com.priravik.priravik.activity"
    }
}
