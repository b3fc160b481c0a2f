package com.priravik.priravik.feature.profile

import com.priravik.priravik.auth.ProfileUserData

interface ProfilePresenter {
    /**
     * Returns the interactor's copy of the profile, including edits that saveProfile has not sent
     * yet.
     */
    fun getProfile(): ProfileUserData

    fun getPhone(): String?

    fun changeFio(surname: String?, name: String?, patronymic: String?)

    /**
     * birthday is written as dd.MM.yyyy.
     */
    fun changeBirthday(birthday: String?)

    /**
     * Takes the email as typed and sends the whole profile to the server.
     */
    fun saveProfile(email: String?)
}
