/*
 * Static helpers that add, replace, hide and pop fragments on an activity's support
 * FragmentManager, switch one tracked primary fragment, and read or write typed values in a
 * fragment's arguments bundle. Most entry points return quietly when the activity or manager is
 * null. They then build one transaction, apply the shared enter and exit animations when
 * FeatureFlags.fragmentAnimationEnabled is set, and commit. The static primaryFragment is state
 * shared by switchPrimary and clearStack, so clearStack resets what switchPrimary compares
 * against. BackStackHelper holds the logic behind popBackToType, and FragmentArguments holds the
 * logic behind getArgument and setArgument.
 */
package com.galsaza.view.pagesmsccontent;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.baseui.RootFragment;
import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.utils.KeyboardUtils;
import com.zentalia.wiimu.common.utils.ObjectUtils;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.vifa.home.R;

import config.FeatureFlags;
import config.ThemeColors;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

/**
 * Simple Fragment util class
 */
public class FragmentUtils {
    /**
     * Starts as a fresh Fragment that no caller holds, so the identity check in switchPrimary
     * cannot match a real page on the first switch.
     */
    static Fragment primaryFragment = new Fragment();

    public static void clearState() {
    }

    public static void onFragmentShown(FragmentActivity activity, Fragment fragment) {
    }

    public static void onActivityHidden(FragmentActivity activity) {
    }

    /**
     * Centralized method for showing Fragments in the Host Activity. If the calling fragment has a
     * root fragment, the new Fragment is added through it; otherwise it is added to the activity.
     *
     * @param hostFragment The calling fragment
     * @param showFragment The new fragment we are showing
     * @param addToBackstack Whether to add to backstack or not
     */
    public static void showFragment (
            final Fragment hostFragment,
            final Fragment showFragment,
            @IdRes final int fragmentHolderId,
            final boolean addToBackstack) {

        // A non-null root fragment routes the page through FragmentHelper, and fragmentHolderId is
        // then not used. With a null root, the page is added to the host's activity in
        // fragmentHolderId.
        Fragment rootFragment = FragmentHelper.getRootFragment(hostFragment);
        if (rootFragment != null) {
            FragmentHelper.addFragment(rootFragment, showFragment, addToBackstack);
        } else {
            // getActivity() is null for a detached host, and addFragment then returns without
            // doing anything.
            addFragment(hostFragment.getActivity(), fragmentHolderId, showFragment, addToBackstack);
            onFragmentShown(hostFragment.getActivity(), hostFragment);
        }
    }

    /**
     * Add fragment to backstack with animated arg;
     *
     * @param activity The host activity
     * @param containerId The container ID for fragment
     * @param fragment The fragment to add to backstack
     * @param addToBackStack Whether to add to backstack or not
     * @param animated  Whether to add animation
     */
    public static void addFragmentAnimated(@Nullable FragmentActivity activity, @IdRes int containerId, Fragment fragment, boolean addToBackStack, boolean animated) {
        FragmentManager manager = null;
        if (activity == null) {
            return;
        }
        if ((manager = activity.getSupportFragmentManager()) == null) {
            return;
        }
        FragmentTransaction mFragmentTransaction = manager.beginTransaction();

        // The animation is applied only when both the global flag and animated are true. With
        // either one false, the transaction runs without custom animations.
        if (FeatureFlags.fragmentAnimationEnabled) {
            if (animated)
            mFragmentTransaction.setCustomAnimations(R.anim.frag_left_in, R.anim.frag_left_out, R.anim.frag_anim_right_in, R.anim.frag_anim_right_out);
        }

        if (mFragmentTransaction == null){
            return;
        }
        mFragmentTransaction.add(containerId, fragment);
        if (addToBackStack) {
            // A null name pushes an unnamed entry, so one popBackStack() undoes this add and shows
            // what was beneath it again.
            mFragmentTransaction.addToBackStack(null);
        }
        // commit() is asynchronous. It throws IllegalStateException once the activity's state has
        // been saved, unlike the commitAllowingStateLoss used by hideAll and switchPrimary.
        mFragmentTransaction.commit();
    }

    /**
     * Behaves like addFragmentAnimated with animated set to true, so only the feature flag decides
     * the animation. The fragment goes on top of whatever is already in containerId and does not
     * replace it.
     */
    public static void addFragment(@Nullable FragmentActivity activity, @IdRes int containerId, Fragment fragment, boolean addToBackStack) {
        FragmentManager manager = null;
        if (activity == null) {
            return;
        }
        if ((manager = activity.getSupportFragmentManager()) == null) {
            return;
        }
        FragmentTransaction mFragmentTransaction = manager.beginTransaction();

        if (FeatureFlags.fragmentAnimationEnabled) {
            mFragmentTransaction.setCustomAnimations(R.anim.frag_left_in, R.anim.frag_left_out, R.anim.frag_anim_right_in, R.anim.frag_anim_right_out);
        }

        if (mFragmentTransaction == null){
            return;
        }
        mFragmentTransaction.add(containerId, fragment);
        if (addToBackStack) {
            mFragmentTransaction.addToBackStack(null);
        }
        mFragmentTransaction.commit();
    }

    /**
     * Shows fragment over the content of containerId in the activity (added on top, so the page
     * below comes back when it is popped).
     */
    public static void showFragment(FragmentActivity activity, @IdRes int containerId, Fragment fragment, boolean addToBackStack) {
        addFragment(activity, containerId, fragment, addToBackStack);
    }

    public static void showFragment(FragmentActivity activity, @IdRes int containerId, Fragment fragment, boolean addToBackStack, boolean animated) {
        addFragmentAnimated(activity, containerId, fragment, addToBackStack, animated);
    }

    /**
     * Forgets the primary fragment that switchPrimary tracks, so the next switch starts afresh
     * (the pages it tracked are about to be popped).
     */
    public static void clearStack() {
        // Uses a new Fragment rather than null, which keeps primaryFragment non-null for the
        // identity check and the remove call in switchPrimary.
        primaryFragment = new Fragment();
    }

    /**
     * Hides every page the activity shows over its tabs (the fragments in R.id.vfrag).
     */
    public static void hideAll(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        // Fragments are matched by their container id, so pages in other containers stay visible,
        // and pages that are already hidden are skipped. commitAllowingStateLoss lets this run
        // after onSaveInstanceState, at the cost that the hide may be lost if the activity is
        // restored.
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment fragment : manager.getFragments()) {
            if (fragment != null && fragment.getId() == R.id.vfrag && !fragment.isHidden()) {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Same as popTop, as is popBack below.
     */
    public static void pop(FragmentActivity activity) {
        popTop(activity);
    }

    public static void popBack(FragmentActivity activity) {
        popTop(activity);
    }

    /**
     * One page back: the activity's top page is popped, or, with no page left to pop, the
     * activity closes.
     */
    public static void goBack(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        // Only the activity's own back stack is counted. Entries in child fragment managers do not
        // keep the activity from finishing.
        if (hasBackStack(activity)) {
            popTop(activity);
        } else {
            activity.finish();
        }
    }

    public static void openMenu(FragmentActivity activity) {
        FragMenuContentCT.openMenu(activity);
    }

    public static void popOne(@NonNull Fragment currentFragment) {
        popCount(currentFragment, 1);
    }

    /**
     * Pops count entries from the manager that FragmentHelper returns for the parent of
     * currentFragment. If that manager is null or holds no more than count fragments, a single
     * entry is popped from the activity's manager instead, whatever count is. For example, with 3
     * fragments, popCount(f, 2) pops two child entries, but popCount(f, 3) pops one activity
     * entry. The pops are asynchronous, and the keyboard is hidden in both cases.
     */
    public static void popCount(@NonNull Fragment currentFragment, int count) {
        FragmentManager fragmentManager = FragmentHelper.getFragmentManager(currentFragment.getParentFragment());

        int fragmentSize = fragmentManager == null ? 0 : ObjectUtils.sizeOf(fragmentManager.getFragments());
        if (fragmentSize <= count) {
            FragmentActivity activity = currentFragment.getActivity();
            if (activity != null) {
                activity.getSupportFragmentManager().popBackStack();
            }
        } else {
            for (int i = 0; i < count; i++)
                fragmentManager.popBackStack();
        }

        KeyboardUtils.hideKeyboard(currentFragment.getActivity());
    }

    /**
     * Queues one asynchronous pop of the activity's back stack. On an empty stack, the pop has no
     * effect.
     */
    public static void popTop(FragmentActivity activity) {
        FragmentManager manager = null;
        if (activity == null) {
            return ;
        }
        if ((manager = activity.getSupportFragmentManager()) == null) {
            return ;
        }
        activity.getSupportFragmentManager().popBackStack();
    }
    
    /**
     * A nested fragment is popped through its parent via FragmentHelper. A top-level fragment pops
     * the top entry of the activity's stack, which need not be this fragment.
     */
    public static void popCurrent(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        if (fragment.getParentFragment() != null) {
            FragmentHelper.popBackStack(fragment.getParentFragment());
        } else {
            popTop(fragment.getActivity());
        }
    }

    public static void popBackToType(Fragment fragment) {
        BackStackHelper.popBackTo(fragment);
    }

    /**
     * Returns true only when the activity's own manager has at least one back-stack entry. A null
     * activity gives false.
     */
    public static boolean hasBackStack(FragmentActivity activity) {

        if (activity == null) {
            return false;
        }

        if (activity.getSupportFragmentManager() == null) {
            return false;
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager == null) {
            return false;
        }

        return fragmentManager.getBackStackEntryCount() > 0;
    }

    /**
     * popBackStackImmediate pops and runs one entry per pass, so the count falls to zero and the
     * loop ends. If a pop throws, the loop stops, and the second loop queues asynchronous pops for
     * the entries still counted. After a clean run, remaining is 0 and the second loop does
     * nothing. synchronized locks on the FragmentUtils class.
     */
    public static synchronized void popAll(FragmentActivity activity) {
        if (activity == null) {
            return ;
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        if (fragmentManager == null) {
            return;
        }

        while (fragmentManager.getBackStackEntryCount() > 0) {
            try {
                fragmentManager.popBackStackImmediate();
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }

        int remaining = fragmentManager.getBackStackEntryCount();
        for (int i = 0; i < remaining; i++) {
            try {
                fragmentManager.popBackStack();
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Colors the text of the R.id.refresh_view layout with ThemeColors.sectionColor and its
     * load-more and refreshing areas with ThemeColors.contentBackgroundColor. The cast throws
     * ClassCastException if that id belongs to a view of another type. A rootView without that
     * view is left unchanged.
     */
    public static void styleRefreshView(View rootView) {
        if (rootView != null) {
            View refreshLayout = rootView.findViewById(R.id.refresh_view);
            if (refreshLayout != null) {
                PullToRefreshLayout pullToRefreshLayout = (PullToRefreshLayout) refreshLayout;
                int backhroundColor = ThemeColors.contentBackgroundColor;
                int accentColor = ThemeColors.sectionColor;
                pullToRefreshLayout.setLoadStateTextViewColor(accentColor);
                pullToRefreshLayout.setRefreshStateTextViewColor(accentColor);
                pullToRefreshLayout.setLoadmoreViewBackground(new ColorDrawable(backhroundColor));
                pullToRefreshLayout.setRefreshingViewBackground(new ColorDrawable(backhroundColor));
                pullToRefreshLayout.requestLayout();
            }
        }
    }

    /**
     * The runtime type of defaultValue picks which Bundle getter is used, as described on
     * FragmentArguments.getArgument.
     */
    public static <T> T getArgument(Fragment fragment, String key, T defaultValue) {
        return FragmentArguments.getArgument(fragment, key, defaultValue);
    }

    public static void setArgument(Fragment fragment, String key, Object value) {
        FragmentArguments.putArgument(fragment, key, value);
    }

    /**
     * Replace a fragment with another fragment
     *
     * @param activity The host activity
     * @param containerId The container Id for fragment
     * @param fragment The fragment to add to backstack
     * @param addToBackStack Whether to add to backstack or not
     */
    public static void replaceFragment(@Nullable FragmentActivity activity, @IdRes int containerId, Fragment fragment, boolean addToBackStack) {
        FragmentManager manager = null;
        if (activity == null) {
            return;
        }
        if ((manager = activity.getSupportFragmentManager()) == null) {
            return;
        }
        FragmentTransaction mFragmentTransaction = manager.beginTransaction();

        if (FeatureFlags.fragmentAnimationEnabled) {
            mFragmentTransaction.setCustomAnimations(R.anim.frag_left_in, R.anim.frag_left_out, R.anim.frag_anim_right_in, R.anim.frag_anim_right_out);
        }

        if (mFragmentTransaction == null){
            return;
        }
        // replace removes every fragment now in containerId before adding this one. With
        // addToBackStack, the removed fragments come back when the entry is popped.
        mFragmentTransaction.replace(containerId, fragment);
        if (addToBackStack) {
            mFragmentTransaction.addToBackStack(null);
        }
        mFragmentTransaction.commit();
    }

    /**
     * Replace a fragment with another fragment with animated arg
     *
     * @param activity The host activity
     * @param containerId The container Id for fragment
     * @param fragment The fragment to add to backstack
     * @param addToBackStack Whether to add to backstack or not
     * @param animated Whether to add animation
     */
    public static void replaceFragmentAnimated(@Nullable FragmentActivity activity, @IdRes int containerId, Fragment fragment, boolean addToBackStack, boolean animated) {
        FragmentManager manager = null;
        if (activity == null) {
            return;
        }
        if ((manager = activity.getSupportFragmentManager()) == null) {
            return;
        }
        FragmentTransaction mFragmentTransaction = manager.beginTransaction();

        if (FeatureFlags.fragmentAnimationEnabled) {
            if (animated) {
                mFragmentTransaction.setCustomAnimations(R.anim.frag_left_in, R.anim.frag_left_out, R.anim.frag_anim_right_in, R.anim.frag_anim_right_out);
            }
        }

        if (mFragmentTransaction == null){
            return;
        }
        mFragmentTransaction.replace(containerId, fragment);
        if (addToBackStack) {
            mFragmentTransaction.addToBackStack(null);
        }
        mFragmentTransaction.commit();
    }

    /**
     * Switch the primary fragment shown in the container
     *
     * @param activity The host activity
     * @param fragment The fragment to become the primary one
     * @param containerId The container Id for fragment
     */
    public static void switchPrimary(FragmentActivity activity, Fragment fragment, @IdRes int containerId) {
        FragmentManager manager = null;
        if (fragment == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        // Switching to the fragment that is already primary returns before any transaction is
        // built.
        if (fragment == primaryFragment) {
            return;
        }
        if ((manager = activity.getSupportFragmentManager()) == null) {
            return;
        }
        FragmentTransaction mFragmentTransaction = manager.beginTransaction();

        if (mFragmentTransaction == null){
            return;
        }

        if (FeatureFlags.fragmentAnimationEnabled) {
            mFragmentTransaction.setCustomAnimations(R.anim.frag_left_in, R.anim.frag_left_out, R.anim.frag_anim_right_in, R.anim.frag_anim_right_out);
        }
        // The old primary is removed, not hidden or detached, so its view and state are torn down
        // and it is no longer added. Switching back to it later goes through the add branch.
        mFragmentTransaction.remove(primaryFragment);

        // The field is updated before the commit runs, so a second call made before the
        // transaction executes already sees the new primary.
        primaryFragment = fragment;

        // A fragment that is already added is only attached, and a new one is added to
        // containerId. commitAllowingStateLoss lets the switch happen after state has been saved.
        if (primaryFragment.isAdded()) {
            mFragmentTransaction.attach(primaryFragment)
                .commitAllowingStateLoss();
        } else {
            mFragmentTransaction.add(containerId, primaryFragment)
                .attach(primaryFragment)
                .commitAllowingStateLoss();
        }
    }

    /**
     * Pops the back stack of the parent fragment down to the first fragment of the same type.
     */
    static class BackStackHelper {
        private final Fragment fragment;
        private FragmentManager manager;
        private List<Fragment> fragments;

        /**
         * A RootFragment is unwrapped to the fragment returned by its getFragment(), so matching
         * uses that fragment's class. manager and fragments stay null when that fragment is null.
         * fragments becomes an empty list when FragmentHelper returns no manager.
         */
        public BackStackHelper(Fragment hostFragment) {
            if (hostFragment instanceof RootFragment) {
                hostFragment = ((RootFragment) hostFragment).getFragment();
            }

            fragment = hostFragment;

            if (fragment != null) {
                manager = FragmentHelper.getFragmentManager(fragment.getParentFragment());
                fragments = manager == null ? Collections.EMPTY_LIST : manager.getFragments();
            }
        }

        /**
         * Returns the lowest index whose element passes condition, or -1 if none does.
         */
        private int indexOfMatch(@NonNull Predicate<Fragment> condition) {
            int size = ObjectUtils.sizeOf(fragments);
            for(int i = 0; i < size; i++) {
                if (condition.test(fragments.get(i))) {
                    return i;
                }
            }
            return -1;
        }

        private boolean isTargetType(Fragment xFragment) {
            // isInstance also matches subclasses of the target's class, and it is false for null
            // entries.
            return fragment.getClass().isInstance(xFragment);
        }

        public static void popBackTo(@Nullable Fragment fragment) {
            if (fragment != null) {
                new BackStackHelper(fragment)
                        .popMatching();
            }
        }


        /**
         * Returns the number of fragments after the first match. For example, a size of 5 with the
         * match at index 1 gives 5 - 1 - 1 = 3. It returns -1 when there is no match or no
         * fragment.
         */
        private int countAboveMatch(@NonNull Predicate<Fragment> condition) {
            int size = ObjectUtils.sizeOf(fragments);
            int index = indexOfMatch(condition);

            if (size == 0 || index == -1) {
                return -1;
            }

            return (size - index) - 1;
        }

        public void popMatching() {

            if (fragment == null || manager == null || CommonUtils.isEmptyObject(fragments)) {
                return;
            }

            int count = countAboveMatch(
                    (target) -> isTargetType(target)
            );

            // A count of -1 runs the loop zero times, so when nothing matches, nothing is popped.
            // One back-stack entry is popped for each fragment above the match.
            for(int i = 0; i < count; i++)
                manager.popBackStack();
        }
    }


    static class FragmentArguments {
        /**
         * The runtime type of defVal picks the Bundle getter. Types are tested in the order
         * Integer, Float, Double, Boolean, String, Serializable, Parcelable. Serializable must
         * come after the boxed types and String, since those implement it too. The primitive
         * getters give 0 or false for a missing key rather than defVal. A defVal of another type,
         * or null, is returned unchanged. A fragment with no arguments bundle yields null, not
         * defVal.
         */
        static <T> T getArgument(Fragment fragment, String key, T defVal) {

            if (fragment.getArguments() == null) {
                return null;
            }

            Bundle arguments = fragment.getArguments();

            Object value = defVal;
            if (defVal instanceof Integer) {
                value = arguments.getInt(key);
            } else if (defVal instanceof Float) {
                value = arguments.getFloat(key);
            } else if (defVal instanceof Double) {
                value = arguments.getDouble(key);
            } else if (defVal instanceof Boolean) {
                value = arguments.getBoolean(key);
            } else if (defVal instanceof String) {
                value = arguments.getString(key);
            } else if (defVal instanceof Serializable) {
                value = arguments.getSerializable(key);
            } else if (defVal instanceof Parcelable) {
                value = arguments.getParcelable(key);
            }

            // This cast is unchecked, so a stored value of another type surfaces as a
            // ClassCastException where the caller assigns the result.
            return (T) value;
        }

        /**
         * Writes into the existing bundle, or a new one, and sets it back on the fragment, testing
         * types in the same order as getArgument. A value of none of these types, including null,
         * is not stored, but the bundle is still set. setArguments throws IllegalStateException
         * once the fragment is added and its state has been saved.
         */
        static void putArgument(Fragment fragment, String key, Object value) {
            Bundle bundle = null;

            if (fragment.getArguments() == null) {
                bundle = new Bundle();
            } else {
                bundle = fragment.getArguments();
            }

            if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Float) {
                bundle.putFloat(key, (Float) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Serializable) {
                bundle.putSerializable(key, (Serializable) value);
            } else if (value instanceof Parcelable) {
                bundle.putParcelable(key, (Parcelable) value);
            }

            fragment.setArguments(bundle);
        }
    }
}
