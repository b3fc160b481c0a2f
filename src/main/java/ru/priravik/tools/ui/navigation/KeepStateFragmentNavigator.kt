package ru.priravik.tools.ui.navigation

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator
import java.util.ArrayDeque

/**
 * FragmentNavigator that keeps each destination's fragment in the container instead of replacing
 * it: navigating detaches the current fragment and attaches the target one (added on first use,
 * tagged with the destination id), and popping detaches the top one and attaches the one below.
 * Fragments thus keep their state, and stop and start again with their views; a destination that
 * is on the back stack twice shares one fragment.
 * Registered under the "fragment" name, so it takes the place of the default fragment navigator.
 */
@Navigator.Name("fragment")
class KeepStateFragmentNavigator(
    private val context: Context,
    private val manager: FragmentManager,
    private val containerId: Int
) : FragmentNavigator(context, manager, containerId) {

    /**
     * Holds destination ids, with the top last. Each fragment's tag is its destination id as a
     * string, which is how these ids find their fragments.
     */
    private val backStack = ArrayDeque<Int>()

    override fun navigate(
        destination: Destination,
        args: Bundle?,
        navOptions: NavOptions?,
        navigatorExtras: Navigator.Extras?
    ): NavDestination? {
        // No transaction may be committed once the state is saved.
        if (manager.isStateSaved) {
            return null
        }

        val transaction = manager.beginTransaction()
        // The current top is detached in the same transaction that shows the target, so only one
        // of them is attached afterwards.
        backStack.peekLast()?.let { manager.findFragmentByTag(it.toString()) }?.let { transaction.detach(it) }

        val tag = destination.id.toString()
        var fragment = manager.findFragmentByTag(tag)
        if (fragment == null) {
            // Arguments are set only when the fragment is created. Navigating again to a kept
            // fragment does not give it the new args.
            fragment = manager.fragmentFactory.instantiate(context.classLoader, destination.className)
            fragment.arguments = args
            transaction.add(containerId, fragment, tag)
        } else {
            transaction.attach(fragment)
        }
        transaction.setPrimaryNavigationFragment(fragment)
        transaction.setReorderingAllowed(true)
        // The change is applied before navigate returns, so the fragment is in place when the
        // destination is returned. No fragment back stack entry is added; back goes through
        // backStack.
        transaction.commitNow()

        // singleTop onto the same destination adds no back stack entry.
        if (navOptions != null && navOptions.shouldLaunchSingleTop() && backStack.peekLast() == destination.id) {
            return null
        }
        backStack.addLast(destination.id)
        return destination
    }

    override fun popBackStack(): Boolean {
        // Returning false tells the caller that nothing was popped.
        if (backStack.isEmpty() || manager.isStateSaved) {
            return false
        }

        val transaction = manager.beginTransaction()
        // removeLast comes before peekLast, so the fragment attached is the one below the popped
        // top.
        manager.findFragmentByTag(backStack.removeLast().toString())?.let { transaction.detach(it) }
        backStack.peekLast()?.let { manager.findFragmentByTag(it.toString()) }?.let {
            transaction.attach(it)
            transaction.setPrimaryNavigationFragment(it)
        }
        transaction.setReorderingAllowed(true)
        transaction.commitNow()
        return true
    }

    override fun onSaveState(): Bundle? {
        val state = Bundle()
        // Only the ids are saved; the FragmentManager restores the fragments under their tags.
        state.putIntArray(KEY_BACK_STACK_IDS, backStack.toIntArray())
        return state
    }

    override fun onRestoreState(savedState: Bundle) {
        // Without saved ids, the back stack is left as it is.
        savedState.getIntArray(KEY_BACK_STACK_IDS)?.let { ids ->
            backStack.clear()
            ids.forEach { backStack.addLast(it) }
        }
    }

    companion object {
        private const val KEY_BACK_STACK_IDS = "keep_state_fragment_navigator:back_stack_ids"
    }
}
