package com.zentalia.wiimu.common.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * Fragment moves of the container pages: navigating to a child fragment and handing a back press
 * to the nested fragment back stacks first.
 */
object FragmentNavigator {

    /**
     * Replaces what containerId shows with fragment; with addToBackStack the move is undone by a
     * back press.
     */
    @JvmStatic
    fun navigateFragment(manager: FragmentManager, fragment: Fragment, containerId: Int, addToBackStack: Boolean) {
        if (manager.isStateSaved || manager.isDestroyed) {
            return
        }
        val transaction = manager.beginTransaction()
            .replace(containerId, fragment, fragment.javaClass.name)
        if (addToBackStack) {
            transaction.addToBackStack(fragment.javaClass.name)
        }
        transaction.commit()
    }

    /**
     * Pops the innermost back stack that has an entry: the visible fragments' child stacks
     * (deepest first), then the activity's own. True when something was popped.
     */
    @JvmStatic
    fun handleBackPressed(activity: FragmentActivity): Boolean {
        return popDeepest(activity.supportFragmentManager)
    }

    private fun popDeepest(manager: FragmentManager): Boolean {
        if (manager.isStateSaved) {
            return false
        }
        for (child in manager.fragments.asReversed()) {
            if (child.isAdded && child.isVisible && popDeepest(child.childFragmentManager)) {
                return true
            }
        }
        if (manager.backStackEntryCount > 0) {
            manager.popBackStack()
            return true
        }
        return false
    }
}
