package com.priravik.priravik.feature.profile

import com.priravik.priravik.auth.ProfileUserData
import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.domain.interactor.ProfileInteractor
import com.priravik.priravik.feature.injection.Presenter
import kotlinx.coroutines.launch
import org.jetbrains.anko.coroutines.ref.asReference

/**
 * Edits go to the interactor's copy of the profile and are shown at once; only saveProfile sends
 * them. After a successful save the session is authorized again, so every screen gets the new
 * name with the next auth data.
 */
class ProfilePresenterImpl(private val profileInteractor: ProfileInteractor,
                           private val authInteractor: AuthInteractor,
                           view: ProfileModel
) : Presenter<ProfileModel>(view.asReference(), view), ProfilePresenter {

    override fun getProfile(): ProfileUserData = profileInteractor.getProfile()

    override fun getPhone(): String? = profileInteractor.getPhone()

    override fun changeFio(surname: String?, name: String?, patronymic: String?) {
        launch {
            profileInteractor.changeFio(surname, name, patronymic)
            view().showProfile(profileInteractor.getProfile())
        }
    }

    override fun changeBirthday(birthday: String?) {
        launch {
            profileInteractor.changeBirthday(birthday)
            view().showProfile(profileInteractor.getProfile())
        }
    }

    override fun saveProfile(email: String?) {
        launch {
            // The email is written into the copy first, so the save sends it along with the
            // earlier edits.
            profileInteractor.changeEmail(email)
            val response = profileInteractor.saveProfile()
            when {
                // No response at all means the request failed rather than was refused, so it goes
                // to onError.
                response == null -> view().onError(null)
                response.isSuccess() -> {
                    // Authorizing again before telling the view lets the new name reach every
                    // screen with the next auth data.
                    authInteractor.auth()
                    view().onProfileSaved(response.message)
                }
                else -> view().onProfileNotSaved(response.message)
            }
        }
    }
}
