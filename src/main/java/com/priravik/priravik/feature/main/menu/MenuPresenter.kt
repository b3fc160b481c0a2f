/*
 * Contract for the menu: read the cached user config, or request a refresh.
 */
package com.priravik.priravik.feature.main.menu

import com.priravik.priravik.model.ConfigResponse

interface MenuPresenter {
    fun getUserInfo(): ConfigResponse?
    fun updateUserInfo()
}
