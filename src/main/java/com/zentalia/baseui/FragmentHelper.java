/*
 * Static navigation helpers that find which fragment manager and container a page lives in, then
 * add, replace or pop pages there. getFragmentManager and getContainerId walk up the parent chain.
 * A RootFragment ancestor gives its child manager and ROOT_CONTAINER; without one, the activity's
 * manager and the topmost ancestor's id are used. The add methods work out both before touching
 * the back stack, commit with commitAllowingStateLoss, and log instead of adding when no positive
 * container id was found. Pops go one entry at a time synchronously, falling back to a single
 * asynchronous pop of everything if a step fails.
 */
package com.zentalia.baseui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zentalia.lpmdpkit.utils.LogUtils;
import com.zentalia.lpmsrecyclerview.AnimIds;
import com.zentalia.lpmsrecyclerview.ContainerIds;

public class FragmentHelper {


    /**
     * add fragment
     */
    public static void addFragment(Fragment containerFragment, Fragment fragment, boolean addToBackStack) {
        // A fragment that is already added is skipped, because adding it a second time makes the
        // fragment manager throw.
        if (fragment != null && !fragment.isAdded()) {
            FragmentManager fragmentManager = getFragmentManager(containerFragment);
            if (fragmentManager == null) {
                return;
            }
            // The new page goes into the same container as containerFragment, on top of it; add,
            // not replace, keeps the current page alive underneath.
            int containerId = getContainerId(containerFragment);
            if (containerId > 0) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // The enter and exit animations are passed again as the pop animations, so they
                // also play when this back stack entry is reversed.
                transaction.setCustomAnimations(AnimIds.ENTER_ANIM, AnimIds.EXIT_ANIM, AnimIds.ENTER_ANIM, AnimIds.EXIT_ANIM);
                transaction.add(containerId, fragment);
                if (addToBackStack) {
                    transaction.addToBackStack(null);
                }
                // commitAllowingStateLoss doesn't throw after the activity has saved its state,
                // but the change may be lost if that saved state is later restored.
                transaction.commitAllowingStateLoss();
            } else {
                LogUtils.logError("lpmscommonui", "containerLayoutId error = " + containerId);
            }
        }
    }

    /**
     * add fragment to activity
     */
    public static void addFragmentToActivity(FragmentActivity containerActivity, Fragment fragment, int containerId, boolean addToBackStack, boolean isAnim) {
        // Unlike addFragment, the caller names the container directly and animations are optional.
        if (containerActivity != null && fragment != null) {
            FragmentManager fragmentManager = containerActivity.getSupportFragmentManager();
            if (fragmentManager == null) {
                return;
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (isAnim) {
                transaction.setCustomAnimations(AnimIds.ENTER_ANIM, AnimIds.EXIT_ANIM, AnimIds.ENTER_ANIM, AnimIds.EXIT_ANIM);
            }
            transaction.add(containerId, fragment);
            if (addToBackStack) {
                transaction.addToBackStack(null);
            }
            transaction.commitAllowingStateLoss();
        }
    }


    /**
     * popAllAndReplace to fragment
     */
    public static void popAllAndReplace(Fragment containerFragment, Fragment fragment, boolean addToBackStack) {
        if (fragment != null && !fragment.isAdded()) {
            FragmentManager fragmentManager = getFragmentManager(containerFragment);
            if (fragmentManager == null) {
                return;
            }
            // Resolved before popping, because the pops may remove containerFragment itself, and
            // once it is no longer added getContainerId returns -1.
            int containerId = getContainerId(containerFragment);
            // The loop leaves on its first exception, so a failing call cannot spin forever. Any
            // entries that remain after it are then all popped in one asynchronous call.
            while (fragmentManager.getBackStackEntryCount() > 0) {
                try {
                    fragmentManager.popBackStackImmediate();
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
            if (fragmentManager.getBackStackEntryCount() > 0) {
                try {
                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The replacement is added without custom animations.
            if (containerId > 0) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(containerId, fragment);
                if (addToBackStack) {
                    transaction.addToBackStack(null);
                }
                transaction.commitAllowingStateLoss();
            } else {
                LogUtils.logError("lpmscommonui", "containerLayoutId error = " + containerId);
            }
        }
    }

    /**
     * go back pages
     *
     * @param backSize          back pages size
     */
    public static void popBackAndReplace(Fragment containerFragment, Fragment fragment, boolean addToBackStack, int backSize) {
        if (fragment != null && !fragment.isAdded()) {
            FragmentManager fragmentManager = getFragmentManager(containerFragment);
            if (fragmentManager == null) {
                return;
            }
            // Captured before popping, for the same reason as in popAllAndReplace.
            int containerId = getContainerId(containerFragment);
            // Pops at most backSize entries and fewer if the stack runs out: with backSize 3 and
            // two entries, two pops happen and the third pass does nothing. A backSize of 0 or
            // less pops none, and the first failing pop ends the loop.
            for (int s = 0; s < backSize; s++) {
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    try {
                        fragmentManager.popBackStackImmediate();
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
            if (containerId > 0) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(containerId, fragment);
                if (addToBackStack) {
                    transaction.addToBackStack(null);
                }
                transaction.commitAllowingStateLoss();
            } else {
                LogUtils.logError("lpmscommonui", "containerLayoutId error = " + containerId);
            }
        }
    }

    /**
     * add fragment for container fragment
     */
    public static void addChildFragment(Fragment containerFragment, Fragment fragment, int containerId, boolean isAnim) {
        if (containerFragment != null) {
            if (containerFragment.isAdded()) {
                if (fragment != null) {
                    // Uses containerFragment's own child manager, not the navigation manager, and
                    // replace, so any page already in containerId is removed; nothing goes on the
                    // back stack.
                    FragmentTransaction transaction = containerFragment.getChildFragmentManager().beginTransaction();
                    if (isAnim) {
                        transaction.setCustomAnimations(AnimIds.ENTER_ANIM, AnimIds.EXIT_ANIM, AnimIds.ENTER_ANIM, AnimIds.EXIT_ANIM);
                    }
                    transaction.replace(containerId, fragment);
                    transaction.commitAllowingStateLoss();
                }
            }
        }
    }


    /**
     * pop All Fragment BackStack
     */
    public synchronized static void popAllBackStack(Fragment containerFragment) {
        FragmentManager fragmentManager = getFragmentManager(containerFragment);
        // Same pattern as popAllAndReplace: synchronous pops until the stack is empty or the first
        // exception, then one asynchronous pop of whatever is left. A null manager makes the
        // method a no-op.
        while (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
            try {
                fragmentManager.popBackStackImmediate();
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }

        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
            try {
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * get the container id for current fragment
     */
    private static int getContainerId(Fragment fragment) {
        // -1 is returned for a null or not-added fragment; callers treat any value not above 0 as
        // an error.
        int containerId = -1;
        if (fragment != null && fragment.isAdded()) {
            if (fragment instanceof RootFragment) {
                containerId = ContainerIds.ROOT_CONTAINER;
            } else {
                // Walks up from the parent. Any RootFragment ancestor gives ROOT_CONTAINER; if the
                // chain ends first, the topmost ancestor's id is used, which for a fragment added
                // to a container is that container's view id. Example: Root → B → C gives
                // ROOT_CONTAINER for C, while an activity-hosted D → E gives D's id for E.
                Fragment parentFragment = fragment.getParentFragment();
                if (parentFragment != null) {
                    while (!(parentFragment instanceof RootFragment)) {
                        Fragment childFragment = parentFragment.getParentFragment();
                        if (childFragment == null) {
                            return parentFragment.getId();
                        } else {
                            parentFragment = childFragment;
                        }
                    }
                    return ContainerIds.ROOT_CONTAINER;
                } else {
                    // A fragment with no parent fragment sits directly in its host's manager, so
                    // its own id, which is its container, is used.
                    containerId = fragment.getId();
                }

            }
        }
        return containerId;
    }

    /**
     * getFragmentManager
     */
    public static FragmentManager getFragmentManager(Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {

            // A RootFragment is its own navigation host; any other fragment uses its nearest
            // RootFragment ancestor, else the activity's support manager.
            if (fragment instanceof RootFragment) {
                return fragment.getChildFragmentManager();
            } else {
                Fragment rootFragment = getRootFragment(fragment);
                if (rootFragment instanceof RootFragment) {
                    return rootFragment.getChildFragmentManager();
                } else {
                    FragmentActivity frament_activity = fragment.getActivity();
                    return frament_activity != null ? frament_activity.getSupportFragmentManager() : null;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * get the Root Fragment
     */
    public static Fragment getRootFragment(Fragment fragment) {
        // Only ancestors are checked, never the fragment itself. The recursion ends with null when
        // it reaches a missing or not-added parent, for example an activity-level fragment with no
        // RootFragment above it.
        if (fragment != null && fragment.isAdded()) {
            Fragment parentFragment = fragment.getParentFragment();
            if (parentFragment instanceof RootFragment) {
                return parentFragment;
            } else {
                return getRootFragment(parentFragment);
            }
        } else {
            return null;
        }
    }

    /**
     * pop the Last element of fragment backStack
     */
    public static void popBackStack(Fragment containerFragment) {
        FragmentManager fragmentManager = getFragmentManager(containerFragment);
        if(fragmentManager==null){
            return;
        }
        if (fragmentManager.getBackStackEntryCount() > 0) {
            try {
                // popBackStack is asynchronous: the entry is removed when the manager next runs
                // its pending operations, so getBackStackEntryCount right after this call still
                // counts it.
                fragmentManager.popBackStack();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * pop the Last element of activity backStack
     */
    public static void popActivityBackStack(FragmentActivity containerActivity) {
        if(containerActivity==null){
            return;
        }
        FragmentManager fragmentManager = containerActivity.getSupportFragmentManager();
        if(fragmentManager==null){
            return;
        }
        if (fragmentManager.getBackStackEntryCount() > 0) {
            try {
                fragmentManager.popBackStack();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
