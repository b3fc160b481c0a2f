/*
 * Shrinks a ConstraintLayout header in a CoordinatorLayout as a sibling NestedScrollView scrolls.
 * Declaring the scroll view as a dependency makes the coordinator call onDependentViewChanged,
 * which records the header's first laid-out height. Each accepted vertical nested scroll then sets
 * the header height to that height minus the scroll view's scrollY, floored at finalHeight.
 */
package com.priravik.priravik.ui.behavior

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView

class MenuHeaderBehavior(
    val context: Context,
    // minimum height the header shrinks to while the content scrolls
    val finalHeight: Int,
) : CoordinatorLayout.Behavior<ConstraintLayout>(context, null) {

    /**
     * Set after the first capture, so later dependency changes, which arrive while the header is
     * already shrunk, do not overwrite startHeight.
     */
    private var initialised = false
    var startHeight: Int = 0

    var currentHeight: Int = 0

    override fun layoutDependsOn(
        parent: CoordinatorLayout,
        child: ConstraintLayout,
        dependency: View
    ): Boolean = dependency is NestedScrollView

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: ConstraintLayout,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int
    ) {
        super.onNestedScroll(
            coordinatorLayout,
            child,
            target,
            dxConsumed,
            dyConsumed,
            dxUnconsumed,
            dyUnconsumed,
            type
        )

        // Example: with startHeight 300, a scrollY of 120 gives 180; a scrollY of 250 gives 50,
        // which is raised to finalHeight if that is larger.
        currentHeight = startHeight - (target as NestedScrollView).scrollY

        currentHeight.let {
            if (it < finalHeight) currentHeight = finalHeight
        }

        val params = child.layoutParams as CoordinatorLayout.LayoutParams
        params.height = currentHeight

        // Assigning the params back is what makes the new height take effect.
        child.layoutParams = params
    }

    override fun onDependentViewChanged(
        parent: CoordinatorLayout, child: ConstraintLayout, dependency: View
    ): Boolean {

        initProperties(child)
        return true
    }

    private fun initProperties(layout: ConstraintLayout) {
        if (!initialised) {
            startHeight = layout.height
            initialised = true
        }
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: ConstraintLayout,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        // This is an exact match, so only a purely vertical scroll is tracked.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL
    }
}
