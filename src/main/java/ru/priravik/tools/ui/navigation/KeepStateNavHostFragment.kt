/*
 * Installs a custom fragment navigator in the navigation host, which then handles the host's
 * fragment destinations.
 */
package ru.priravik.tools.ui.navigation

import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment

/**
 * NavHostFragment, который использует KeepStateFragmentNavigator
 * вместо стандартного навигатора фрагментов
 */
class KeepStateNavHostFragment : NavHostFragment() {

    override fun createFragmentNavigator(): Navigator<out FragmentNavigator.Destination> {
        // The child fragment manager and this fragment's id keep destination fragments inside this
        // host's own container.
        return KeepStateFragmentNavigator(requireContext(), childFragmentManager, id)
    }
}
