/*
 * Keeps the user's profile edits in a repository and sends them to the server, while tracking
 * whether anything was edited. Each change method raises the changed flag before writing fields to
 * the repository, and resetProfile lowers it and resets the repository. saveProfile sends the
 * repository's current profile through the API.
 */
package com.priravik.priravik.domain.interactor

import com.priravik.priravik.api.Api
import com.priravik.priravik.auth.ProfileRepository
import com.priravik.priravik.auth.ProfileUserData
import com.priravik.priravik.model.SuccessMessageResponse

class ProfileInteractorImpl(private val profileRepository: ProfileRepository,
                            private val serverApi: Api
) : ProfileInteractor {

    /**
     * Raised by every change method and lowered only through setChanged, which resetProfile calls.
     */
    private var changed: Boolean = false

    fun setChanged(changed: Boolean) {
        this.changed = changed
    }

    override fun getChanged(): Boolean {
        return changed
    }

    override fun resetProfile() {
        setChanged(false)
        profileRepository.resetProfile()
    }

    override fun getProfile(): ProfileUserData {
        return profileRepository.getProfile()
    }

    override fun getPhone(): String? {
        return profileRepository.getPhone()
    }

    override fun isUserAuthorized(): Boolean {
        return profileRepository.isUserAuthorized()
    }

    override suspend fun changeFio(surname: String?, name: String?, patronymic: String?) {
        setChanged(true)
        profileRepository.setSurname(surname)
        profileRepository.setName(name)
        profileRepository.setPatronymic(patronymic)
    }

    override suspend fun changeEmail(email: String?) {
        setChanged(true)
        profileRepository.setEmail(email)
    }

    override suspend fun changeBirthday(birthday: String?) {
        setChanged(true)
        profileRepository.setBirthday(birthday)
    }

    override suspend fun saveProfile(): SuccessMessageResponse? {
        return serverApi.saveProfile(profileRepository.getProfile())
                .also {
                    // A null response is not equal to true, so it counts as a failure: nothing is
                    // written back, and the response is still returned.
                    if (it?.isSuccess() == true) {
                        profileRepository.setProfile(profileRepository.getProfile())
                    }
                }
    }
}
