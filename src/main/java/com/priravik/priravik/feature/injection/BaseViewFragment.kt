package com.priravik.priravik.feature.injection

import android.content.Context
import androidx.fragment.app.Fragment
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.api.WebSocketManager
import com.priravik.priravik.auth.CacheStorage
import com.priravik.priravik.cache.PictureCache
import com.priravik.priravik.di.modules.FragmentModule
import com.priravik.priravik.di.modules.component.AppComponent
import com.priravik.priravik.feature.auth.AuthPresenter
import com.priravik.priravik.feature.auth.AuthView
import com.priravik.priravik.feature.receivers.NetworkManager
import com.priravik.priravik.jobs.JobManager
import com.priravik.priravik.model.City
import com.priravik.priravik.model.ConfigResponse
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.EventBus
import ru.priravik.tools.AppLogger

/**
 * Base of the screens' fragments: injects the shared dependencies (SettingsComponentInjector fills
 * the fields) when attached, and is the AuthView of its own AuthPresenter. Coroutines run on the
 * main thread until the fragment is destroyed; results are taken only while its view exists.
 */
open class BaseViewFragment : Fragment(), AuthView {

    /**
     * Told when a fragment leaves its activity; the host activity is it when it implements it.
     */
    interface FragmentListener {
        fun onDetached(fragment: Fragment)
    }

    @Inject lateinit var jobManager: JobManager
    @Inject lateinit var eventBus: EventBus
    @Inject lateinit var cacheStorage: CacheStorage
    @Inject lateinit var webSocketManager: WebSocketManager
    @Inject lateinit var notificationReceiver: NetworkManager
    @Inject lateinit var pictureCache: PictureCache
    @Inject lateinit var authPresenter: AuthPresenter

    /**
     * Null only while the application has not built its graph; fragments then inject nothing.
     */
    @JvmField
    var appComponent: AppComponent? = null

    @JvmField
    var fragmentListener: FragmentListener? = null

    /**
     * A supervisor job, so one failed coroutine does not cancel its siblings; onDestroy cancels it
     * and every coroutine started in this scope.
     */
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    override fun onAttach(context: Context) {
        // Fields are injected before super.onAttach, so they are set for everything that runs from
        // attach on.
        injectDependencies()
        super.onAttach(context)
        // Reset on every attach; null when the new host does not implement FragmentListener.
        fragmentListener = context as? FragmentListener
    }

    /**
     * Fragments with a component of their own override this, call super first and then inject
     * themselves from appComponent.
     */
    open fun injectDependencies() {
        appComponent = PriravikApplication.getAppComponent()
        // With no graph nothing is injected, and reading any lateinit field above then throws.
        appComponent?.plus(FragmentModule(this))?.inject(this)
    }

    override fun onDestroy() {
        // Cancelling first makes isValidView false before the fragment is torn down.
        cancel()
        super.onDestroy()
    }

    /**
     * False before attach, after detach, between onDestroyView and the next onCreateView, and for
     * good after onDestroy.
     */
    override fun isValidView(): Boolean = job.isActive && isAdded && view != null

    /**
     * Takes the focus away from the fragment's views.
     */
    open fun clearFocus() {
        view?.clearFocus()
    }

    override fun onAuth() {
        AppLogger.debug(TAG, "ON AUTH $this")
    }

    override fun onAuthData(loginResponse: ConfigResponse?) {
        AppLogger.debug(TAG, "ON AUTH DATA $this")
    }

    override fun onError(e: Exception?) {
        AppLogger.error(TAG, "ERROR $this: $e")
    }

    /**
     * The activity offers the city; the fragment leaves it to it.
     */
    override fun suggestCity(city: City, fromPoint: Boolean) {
        AppLogger.debug(TAG, "CITY SUGGESTED ${city.name} $this")
    }

    /**
     * Fragments show no update message, whatever it says.
     */
    override fun showUpdateMessage(message: String, link: String): Boolean = false

    override fun deepLinkHandled(action: String) {
        AppLogger.debug(TAG, "DEEP LINK HANDLED $action $this")
    }

    companion object {
        private const val TAG = "com.priravik.priravik.fragments"
    }
}
