package com.priravik.priravik.feature.login

import com.priravik.priravik.api.Api
import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.feature.injection.Presenter
import com.priravik.priravik.model.AddressOption
import com.priravik.priravik.model.ConfigResponse
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import org.jetbrains.anko.coroutines.ref.asReference

class LoginPresenterImpl(
    val serverApi: Api,
    val authInteractor: AuthInteractor,
    loginView: LoginView
) : Presenter<LoginView>(loginView.asReference(), loginView), LoginPresenter {

    /**
     * Overwritten by every answer from sendCode, an unsuccessful one too.
     */
    override var key: String? = null

    override var types: MutableList<AddressOption> = ArrayList()

    private var lastType: AddressOption? = null

    /**
     * The type last used for a code, else the one the server marks as default.
     */
    override fun getLastType(): AddressOption? = lastType ?: types.find { it.isDefault }

    override fun getConfig(): ConfigResponse? = authInteractor.getAuthData()

    /**
     * Types are loaded once; calling start after they have arrived does nothing.
     */
    override fun start() {
        // Types restored with the screen's state are not asked for again.
        if (types.isEmpty()) {
            launch {
                // A null answer keeps the old list; a non-null one replaces it.
                serverApi.getSendCodeTypes()?.let { types = it }
            }
        }
    }

    override fun requestCode(phone: String, typeId: String?, isDefault: Boolean) {
        // A failed request is reported to the view like an unsuccessful answer.
        launch(CoroutineExceptionHandler { _, _ -> launch { view().onCodeSent(false, null) } }) {
            // Set before the request, so it changes even when sending fails; a typeId matching no
            // loaded type keeps the previous one.
            lastType = types.find { it.key == typeId } ?: lastType
            val response = serverApi.sendCode(phone, typeId, isDefault)
            if (response == null) {
                view().onCodeSent(false, null)
            } else {
                key = response.authKey
                view().onCodeSent(response.success, response.message)
                // Follows onCodeSent, and only when the server answered.
                view().showCallPrompt(response.length, response.suggestToCallForOrdering, response.message)
            }
        }
    }
}
