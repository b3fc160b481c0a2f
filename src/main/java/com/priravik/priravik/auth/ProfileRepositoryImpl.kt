/*
 * Keeps an editable profile built from the auth repository's login response. The field setters
 * change only this copy, and setProfile writes the given fields back onto the login response.
 */
package com.priravik.priravik.auth

class ProfileRepositoryImpl(private val authDataRepository: AuthDataRepository) : ProfileRepository {

    private var profileUserData: ProfileUserData? = null

    init {
        resetProfile()
    }

    override fun isUserAuthorized(): Boolean = authDataRepository.isUserAuthorized()
    override fun getPhone(): String? = authDataRepository.getUser().phone

    override fun getProfile(): ProfileUserData {
        // Throws NullPointerException if no login response existed at construction or at any later
        // reset.
        return profileUserData!!
    }

    override fun resetProfile() {
        // Without a login response, any earlier profile is left as it was.
        if (authDataRepository.loginResponse != null) {
            profileUserData = ProfileUserData(authDataRepository.loginResponse!!)
        }
    }

    override fun setBirthday(birthday: String?) {
        // Null arguments are ignored, so these setters cannot clear a field.
        if (birthday != null) profileUserData?.birth = birthday
    }

    override fun setEmail(email: String?) {
        if (email != null) profileUserData?.email = email
    }

    override fun setName(name: String?) {
        if (name != null) profileUserData?.name = name
    }

    override fun setPatronymic(patronymic: String?) {
        if (patronymic != null) profileUserData?.patronymic = patronymic
    }

    override fun setSurname(surname: String?) {
        if (surname != null) profileUserData?.surname = surname
    }

    override fun setProfile(profileUserData: ProfileUserData) {
        // Each write is skipped when there is no login response, and the phone is not copied back.
        authDataRepository.loginResponse?.surname = profileUserData.surname
        authDataRepository.loginResponse?.name = profileUserData.name
        authDataRepository.loginResponse?.patronymic = profileUserData.patronymic
        authDataRepository.loginResponse?.birth = profileUserData.birth
        authDataRepository.loginResponse?.email = profileUserData.email
    }
}
