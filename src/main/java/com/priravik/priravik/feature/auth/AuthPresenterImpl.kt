package com.priravik.priravik.feature.auth

import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.domain.interactor.AuthListener
import com.priravik.priravik.domain.interactor.CityInteractor
import com.priravik.priravik.domain.interactor.NavigateInteractor
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.domain.interactor.PaymentsInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.injection.Presenter
import com.priravik.priravik.feature.main.address.AddressInteractor
import com.priravik.priravik.model.Address
import com.priravik.priravik.model.City
import com.priravik.priravik.model.ConfigResponse
import com.priravik.priravik.model.User
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jetbrains.anko.coroutines.ref.asReference

/**
 * Passes the auth events to its view for as long as the view's scope lives.
 */
class AuthPresenterImpl(
    val authInteractor: AuthInteractor,
    val tripsInteractor: TripsInteractor,
    val orderInteractor: OrderInteractor,
    val cityInteractor: CityInteractor,
    val navigateInteractor: NavigateInteractor,
    val paymentsInteractor: PaymentsInteractor,
    val addressInteractor: AddressInteractor,
    authView: AuthView
) : Presenter<AuthView>(authView.asReference(), authView), AuthPresenter, AuthListener {

    /**
     * A new login replaces this without cancelling the one before.
     */
    private var loginJob: Job? = null

    init {
        // The current auth data reaches the view at once, and the subscription ends with the
        // view's scope.
        authInteractor.addAuthObserver(this, true)
        coroutineContext[Job]?.invokeOnCompletion { authInteractor.removeAuthObserver(this) }
    }

    /**
     * Read from the interactor on every access.
     */
    override val user: User
        get() = authInteractor.getUser()

    override var address: Address? = null
        set(value) {
            field = value
            // A null address is stored, but the order's first point is left as it was.
            value?.let {
                orderInteractor.setPoint(0, it)
                // The new pickup point may lie in another city, so the order screen checks it.
                orderInteractor.setNeedCheckFirstAddress(true)
            }
        }

    override fun isAuthorized(): Boolean = authInteractor.isUserAuthorized()

    /**
     * False before any login, and once the job completes or is cancelled.
     */
    override fun isLoginPending(): Boolean = loginJob?.isActive == true

    override fun login(user: User, reason: String?) {
        launch {
            // The job is stored inside the launched coroutine, so just after login returns
            // isLoginPending may still be false.
            loginJob = authInteractor.auth(user, reason)
        }
    }

    override fun changeCity(cityId: Int?) {
        launch { authInteractor.changeCity(cityId) }
    }

    override fun onLoginScreenShown() {
        // Cancels only the last stored login; with none stored it does nothing.
        loginJob?.cancel()
    }

    override fun cancelCity() {
        authInteractor.resetSuggestedCity()
    }

    override fun reset(forgotUser: Boolean) {
        authInteractor.resetAuthData(forgotUser)
    }

    override fun onAuth() {
        // Each callback reaches the view through launch, in the view's scope, so none arrives once
        // that scope is cancelled.
        launch { view().onAuth() }
    }

    override fun onAuthData(loginResponse: ConfigResponse?) {
        launch {
            // The order takes its tariff from the new config: the same class if the city has it,
            // else the saved or default one.
            orderInteractor.setTariff(null, null, false)
            // Runs after setTariff, so the view already sees the order with the new tariff.
            view().onAuthData(loginResponse)
        }
    }

    override fun onAuthError(e: Exception) {
        launch { view().onError(e) }
    }

    override fun onSuggestCity(city: City, fromPoint: Boolean) {
        launch { view().suggestCity(city, fromPoint) }
    }

    override fun onUpdateMessage(message: String, link: String) {
        launch {
            if (view().showUpdateMessage(message, link)) {
                // Marked as shown only when the view showed it. BaseService and BaseViewActivity
                // return false, so only a screen that overrides the method marks it.
                authInteractor.updateMessageShowed()
            }
        }
    }

    override fun onDeepLinkHandled(action: String) {
        launch { view().deepLinkHandled(action) }
    }
}
