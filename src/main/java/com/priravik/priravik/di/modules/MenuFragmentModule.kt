/*
 * Dagger module that exposes the MenuFragment it was created with as MenuView. It builds
 * MenuPresenterImpl from that view, the AuthInteractor and a MemoryCache drawn from the graph.
 */
package com.priravik.priravik.di.modules

import com.priravik.priravik.cache.memory.MemoryCache
import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.feature.main.menu.MenuFragment
import com.priravik.priravik.feature.main.menu.MenuPresenter
import com.priravik.priravik.feature.main.menu.MenuPresenterImpl
import com.priravik.priravik.feature.main.menu.MenuView
import dagger.Module
import dagger.Provides

@Module
class MenuFragmentModule(private val menuFragment: MenuFragment) {

    /**
     * Returning the fragment under its MenuView type lets the presenter depend on the interface
     * rather than on the fragment class.
     */
    @Provides
    fun provideMenuView(): MenuView {
        return menuFragment
    }

    @Provides
    fun provideMenuPresenter(authInteractor: AuthInteractor, memoryCache: MemoryCache, view: MenuView): MenuPresenter {
        return MenuPresenterImpl(authInteractor, memoryCache, view)
    }
}
