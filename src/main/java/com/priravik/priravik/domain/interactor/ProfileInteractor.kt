/*
 * Declares profile access: reading the profile data and phone, checking authorization, changing
 * the name parts, email and birthday, and saving the profile for a success message response.
 */
package com.priravik.priravik.domain.interactor

import com.priravik.priravik.auth.ProfileUserData
import com.priravik.priravik.model.SuccessMessageResponse

interface ProfileInteractor {
    fun getChanged(): Boolean
    fun resetProfile()
    fun getProfile(): ProfileUserData
    fun getPhone(): String?
    fun isUserAuthorized(): Boolean
    suspend fun changeFio(surname: String?, name: String?, patronymic: String?)
    suspend fun changeEmail(email: String?)
    suspend fun changeBirthday(birthday: String?)
    suspend fun saveProfile(): SuccessMessageResponse?
}
