package com.priravik.priravik.domain.interactor

import com.priravik.priravik.api.Api
import com.priravik.priravik.api.WebSocketManager
import com.priravik.priravik.auth.AuthDataRepository
import com.priravik.priravik.auth.TripsRepository
import com.priravik.priravik.cache.PictureCache
import com.priravik.priravik.exceptions.AuthException
import com.priravik.priravik.model.City
import com.priravik.priravik.model.ConfigResponse
import com.priravik.priravik.model.User
import com.priravik.priravik.prefs.Prefs
import com.priravik.priravik.util.AppState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs the hello request that authorizes the user (or a guest) for the chosen city, keeps its
 * answer and tells the auth listeners about it.
 */
class AuthInteractorImpl(
    private val serverApi: Api,
    private val tripsRepository: TripsRepository,
    private val authDataRepository: AuthDataRepository,
    private val webSocketService: WebSocketManager,
    private val prefs: Prefs,
    private val pictureCache: PictureCache,
    private val feedbackInteractor: FeedbackInteractor,
    private val settingsInteractor: SettingsInteractor
) : AuthInteractor {

    /**
     * Notified in subscription order, and a listener added twice is held once. Guarded by its own
     * lock, since coroutines read it.
     */
    private val authListeners = LinkedHashSet<AuthListener>()

    /**
     * The city last suggested to the user; changeCity(null) switches to it.
     */
    private var suggestedCity: City? = null

    /**
     * The latest hello request. Both a newer auth call and resetAuthData cancel it.
     */
    private var authJob: Job? = null

    override fun getUser(): User = authDataRepository.getUser()

    override fun getAuthData(): ConfigResponse? = authDataRepository.loginResponse

    override fun isUserAuthorized(): Boolean = authDataRepository.isUserAuthorized()

    override suspend fun auth(account: User?, reason: String?): Job? {
        // A null account means the stored user.
        val user = account ?: getUser()
        // A newer request replaces one still running, so the listeners hear only the latest answer.
        authJob?.cancel()
        return GlobalScope.launch {
            try {
                // A null answer becomes an AuthException, which reaches the listeners through
                // onAuthError below.
                val response = serverApi.hello(user, reason) ?: throw AuthException(user)
                // An unsuccessful answer is kept too: its message tells the screens why.
                authDataRepository.loginResponse = response
                AppState.setCurrentConfig(response)
                if (response.success) {
                    // A blank key from the server keeps the key the user already has.
                    if (!response.authKey.isNullOrBlank()) {
                        user.authKey = response.authKey
                    }
                    authDataRepository.saveAccount(user)
                    // Ticket types depend on the city and language of the session.
                    feedbackInteractor.clearTicketTypes()
                    webSocketService.connect(response.socketToolkit, user.phone, true)
                    saveCustomSplash(response.customSplash)
                    notifyListeners { it.onAuthData(response) }
                    notifyListeners { it.onAuth() }
                    val message = response.message
                    val link = response.updateUrl
                    // Offered only when both text and link are non-blank and the text differs from
                    // the one last marked by updateMessageShowed.
                    if (!message.isNullOrBlank() && !link.isNullOrBlank()
                        && message != prefs.getPreferences().getString(UPDATE_MESSAGE_KEY, null)) {
                        notifyListeners { it.onUpdateMessage(message, link) }
                    }
                    // The session's settings go to the server once, until cleared (a new language or user).
                    settingsInteractor.getSettings()
                } else {
                    notifyListeners { it.onAuthData(response) }
                    // Thrown after onAuthData, so the listeners get the failed answer and then
                    // onAuthError.
                    throw AuthException(user, response)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                notifyListeners { it.onAuthError(e) }
            }
        }.also { authJob = it }
    }

    /**
     * The splash screen reads the picture URL from the preferences at the next start, and the
     * picture itself from the disk cache filled here.
     */
    private fun saveCustomSplash(url: String?) {
        // A null URL is stored as an empty string, so an earlier splash is not offered again.
        prefs.getPreferences().edit().putString(CUSTOM_SPLASH_KEY, url ?: "").apply()
        if (!url.isNullOrBlank()) {
            pictureCache.getPicture(url, true)
        }
    }

    override suspend fun suggestChangeCity(city: City, fromPoint: Boolean) {
        suggestedCity = city
        notifyListeners { it.onSuggestCity(city, fromPoint) }
    }

    override suspend fun changeCity(cityId: Int?): Job? {
        // Without an id the suggested city is taken; with neither, or an id no country holds,
        // nothing is switched.
        val newCityId = cityId ?: suggestedCity?.id ?: return null
        val location = authDataRepository.getUserLocation(newCityId) ?: return null
        val user = getUser()
        user.activeOrderInfo = location
        authDataRepository.saveAccount(user)
        // The suggestion is used once; a later changeCity(null) needs a new one.
        suggestedCity = null
        return auth(user, "city")
    }

    override fun removeAuthObserver(listener: AuthListener) {
        synchronized(authListeners) { authListeners.remove(listener) }
    }

    override fun addAuthObserver(listener: AuthListener, notifyWhenSubscription: Boolean) {
        synchronized(authListeners) { authListeners.add(listener) }
        if (notifyWhenSubscription) {
            // The answer is read now, so the new listener gets the answer current at subscription.
            val authData = getAuthData()
            // The empty handler keeps a listener's failure from crashing the app.
            GlobalScope.launch(Dispatchers.Main + CoroutineExceptionHandler { _, _ -> }) {
                listener.onAuthData(authData)
            }
        }
    }

    override fun saveUser(account: User) {
        authDataRepository.saveAccount(account)
    }

    /**
     * True once the user has a city, whether chosen or taken from the server's suggestion.
     */
    override fun hasSuggestedCity(): Boolean = getUser().activeOrderInfo.cityId != -1

    override fun resetAuthData(forgotUser: Boolean, clearCountries: Boolean) {
        // Cancelled before the stored data is reset.
        authJob?.cancel()
        authDataRepository.resetAuthData(forgotUser, clearCountries)
        feedbackInteractor.clearTicketTypes()
        settingsInteractor.clearSettings()
        if (forgotUser) {
            // A forgotten user leaves no trips, favourites or open socket behind.
            tripsRepository.deleteAllTrips()
            authDataRepository.clearLocalData()
            webSocketService.disconnect()
        }
    }

    override fun resetSuggestedCity() {
        suggestedCity = null
    }

    /**
     * The update message is offered once: the same text is not offered again.
     */
    override fun updateMessageShowed() {
        // With no auth data this stores null, which SharedPreferences treats as removing the key.
        // The next message is then offered again.
        prefs.getPreferences().edit().putString(UPDATE_MESSAGE_KEY, getAuthData()?.message).apply()
    }

    override fun deepLinkHandled(action: String) {
        notifyListeners { it.onDeepLinkHandled(action) }
    }

    /**
     * Listeners are called on the main thread, each failure swallowed.
     */
    private fun notifyListeners(event: (AuthListener) -> Unit) {
        // A copy taken under the lock, so listeners may add or remove themselves while being
        // called.
        val listeners = synchronized(authListeners) { authListeners.toList() }
        GlobalScope.launch(Dispatchers.Main + CoroutineExceptionHandler { _, _ -> }) {
            // One listener's failure does not stop the others.
            listeners.forEach { runCatching { event(it) } }
        }
    }

    companion object {
        private const val CUSTOM_SPLASH_KEY = "custom_splash"
        private const val UPDATE_MESSAGE_KEY = "update_message_showed"
    }
}
