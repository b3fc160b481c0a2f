package com.priravik.priravik.cache

import com.priravik.priravik.model.User

/**
 * The signed-in account, kept in memory and in the "priravik_account" preferences.
 */
interface UserPreferencesCache {

    fun saveUser(account: User)

    /**
     * Never returns null; callers need no null check.
     */
    fun getUser(): User

    fun unregisterUser()

    fun isUserAuthorized(): Boolean
}
