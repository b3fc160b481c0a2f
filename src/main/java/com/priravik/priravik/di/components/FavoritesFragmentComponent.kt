/*
 * Declares a component contract whose single inject method takes a FavoritesFragment.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.feature.main.favorites.FavoritesFragment

interface FavoritesFragmentComponent {
    fun inject(favoritesFragment: FavoritesFragment)
}
