/*
 * Keeps the current User in memory and mirrors its phone, auth key, order location and call centre
 * into the "priravik_account" SharedPreferences file. saveUser updates memory and disk together,
 * while getUser reads from disk only when nothing is cached yet, so later calls return the same
 * cached object. unregisterUser blanks the cached credentials, sets a "just_unregistered" flag,
 * and removes the account keys from both preference files. isUserAuthorized checks only the
 * in-memory copy, so it returns false until saveUser or getUser has filled it.
 */
package com.priravik.priravik.cache

import android.content.Context
import android.content.SharedPreferences
import com.priravik.priravik.model.User

class UserPreferencesCacheImpl(private val context: Context) : UserPreferencesCache {

    /**
     * Null until the first saveUser or getUser call; unregisterUser blanks its credentials but
     * leaves the object in place.
     */
    private var user: User? = null

    override fun saveUser(account: User) {
        user = account

        val preferences = context.getSharedPreferences(
            "priravik_account", Context.MODE_PRIVATE
        )

        saveAccountToSharedPrefs(account, preferences)
    }

    override fun getUser(): User {
        // Reads from disk only on a cache miss; a loaded user stays cached even if every field is
        // empty.
        if (user == null) {
            val preferences = context.getSharedPreferences(
                "priravik_account", Context.MODE_PRIVATE
            )

            user = getUserFromSharedPrefs(preferences)
        }

        return user ?: User()

    }

    override fun unregisterUser() {
        // Blanking the cached fields makes isUserAuthorized return false at once, before the
        // asynchronous disk removal finishes.
        user?.let {
            it.phone = ""
            it.authKey = ""
            it.password = ""
        }

        // Flag in the general "priravik" file, not the account file, so clearing account keys leaves
        // it intact.
        context
            .getSharedPreferences("priravik", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("just_unregistered", true)
            .apply()

        // A null account makes the helper remove every stored key instead of writing values.
        saveAccountToSharedPrefs(
            null,
            context.getSharedPreferences("priravik_account", Context.MODE_PRIVATE)
        )

        // Account keys are also removed from the general preferences file
        saveAccountToSharedPrefs(
            null,
            context.getSharedPreferences("priravik", Context.MODE_PRIVATE)
        )
    }

    override fun isUserAuthorized(): Boolean {
        // Phone is required, and then either a password or an auth key is enough. For example,
        // phone "123", password "" and authKey "k" gives true.
        if (user?.phone.isNullOrBlank())
            return false

        if (user?.password.isNullOrBlank() && user?.authKey.isNullOrBlank()) {
            return false
        }

        return true
    }

    private fun getUserFromSharedPrefs(prefs: SharedPreferences): User {
        val user = User()
        // Missing keys come back as empty strings, and ids come back as -1. The password is never
        // written or read here, so a reloaded user can pass isUserAuthorized only through its auth
        // key.
        user.phone =
            prefs.getString(
                "phone",
                ""
            ) as String
        user.authKey =
            prefs.getString(
                "authKey",
                ""
            ) as String

        user.activeOrderInfo =
            User.ActiveOrderInfo(
                prefs.getString("countryName", "") as String,
                prefs.getString("countryMCC", "") as String,
                prefs.getString("cityName", "") as String,
                prefs.getInt("cityId", -1),
                prefs.getInt("placeId", -1)
            )
        user.callCentre = prefs.getString("call_centre", "") as String

        return user
    }

    private fun saveAccountToSharedPrefs(account: User?, prefs: SharedPreferences) {
        // All puts or removes go into one editor and are committed by apply(), which saves them
        // asynchronously.
        prefs.edit().apply {
            if (account == null) {
                remove("phone")
                remove("authKey")
                remove("countryName")
                remove("countryMCC")
                remove("cityName")
                remove("cityId")
                remove("placeId")
                remove("call_centre")
            } else {
                putString("phone", account.phone)
                putString("authKey", account.authKey)
                putString("countryName", account.activeOrderInfo.countryName)
                putString("countryMCC", account.activeOrderInfo.countryMcc)
                putString("cityName", account.activeOrderInfo.cityName)
                putInt("cityId", account.activeOrderInfo.cityId)
                putInt("placeId", account.activeOrderInfo.placeId)
                putString("call_centre", account.callCentre)
            }
        }.apply()
    }
}
