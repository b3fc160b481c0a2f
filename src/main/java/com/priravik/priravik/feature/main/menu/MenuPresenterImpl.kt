/*
 * Reads the login config from memory cache and refreshes it in a coroutine, sending the new auth
 * data to the view.
 */
package com.priravik.priravik.feature.main.menu

import com.priravik.priravik.cache.memory.MemoryCache
import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.feature.injection.Presenter
import com.priravik.priravik.model.ConfigResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.coroutines.ref.asReference

/**
 * menuView must also implement CoroutineScope, or the cast fails when the presenter is built.
 */
class MenuPresenterImpl(
    val authInteractor: AuthInteractor,
    val memoryCache: MemoryCache,
    menuView: MenuView
) : Presenter<MenuView>(menuView.asReference(), menuView as CoroutineScope),
    MenuPresenter {
    override fun getUserInfo() = memoryCache["LOGIN"] as ConfigResponse?

    override fun updateUserInfo() {
        launch {
            // A null auth result leaves the view unchanged.
            authInteractor.getAuthData()?.run { view().updateView(this) }
        }
    }

}
