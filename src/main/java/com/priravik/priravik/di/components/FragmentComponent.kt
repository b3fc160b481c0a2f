package com.priravik.priravik.di.components

import com.priravik.priravik.feature.injection.BaseViewFragment

/**
 * Injects the members that every fragment shares; built for each fragment with its FragmentModule.
 */
interface FragmentComponent {
    /**
     * Fills only the members declared on BaseViewFragment and its supertypes, not a subclass's
     * own.
     */
    fun inject(fragment: BaseViewFragment)
}
