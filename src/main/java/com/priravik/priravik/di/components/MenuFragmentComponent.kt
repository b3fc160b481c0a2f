/*
 * Declares a component contract whose single inject method takes a MenuFragment.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.feature.main.menu.MenuFragment

interface MenuFragmentComponent {
    fun inject(menuFragment: MenuFragment)
}
