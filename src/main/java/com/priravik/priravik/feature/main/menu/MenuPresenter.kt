package com.priravik.priravik.feature.main.menu

import com.priravik.priravik.struct.LoginResponse

interface MenuPresenter {
    /**
     * Returns the cached login data without a request; null when nothing is cached.
     */
    fun getUserInfo(): LoginResponse?
    fun updateUserInfo()
}
