/*
 * Declares the operations on a user's profile: reading it, checking authorization, getting the
 * phone, resetting it and setting individual fields.
 */
package com.priravik.priravik.auth

interface ProfileRepository {

    fun getProfile(): ProfileUserData

    fun isUserAuthorized(): Boolean

    fun getPhone(): String?

    fun resetProfile()

    fun setBirthday(birthday: String?)

    fun setEmail(email: String?)

    fun setName(name: String?)

    fun setPatronymic(patronymic: String?)

    fun setSurname(surname: String?)

    fun setProfile(profileUserData: ProfileUserData)

}
