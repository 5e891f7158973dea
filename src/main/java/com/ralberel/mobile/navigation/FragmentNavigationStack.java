/*
 * Keeps a stack of navigation menu fragments in one container, with only the top one visible. push
 * hides the current top and adds the new menu. pop removes the top and shows the menu beneath it.
 * clearAll removes every menu. Each of these commits with state loss allowed and executes pending
 * transactions at once, so the stack and the FragmentManager agree when the method returns.
 * saveState and the constructor's restore go through the FragmentManager under indexed keys, in
 * bottom-to-top order.
 */
package com.ralberel.mobile.navigation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ralberel.mobile.R;
import com.ralberel.mobile.common.util.LogUtils;

import java.util.Stack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FragmentNavigationStack {
    private final static Logger logger = LoggerFactory.getLogger(FragmentNavigationStack.class);

    /**
     * Id of the view that every pushed menu is added into.
     */
    private final int containerId;

    private final FragmentManager fragmentManager;

    /**
     * Bottom-to-top in the order menus were added; index 0 is the first menu pushed.
     */
    private final Stack<BaseNavigationMenuFragment> fragments;

    public FragmentNavigationStack(FragmentManager fm, Bundle savedInstanceState,
            int containerId) {
        this.fragments = new Stack<BaseNavigationMenuFragment>();
        this.fragmentManager = fm;
        this.containerId = containerId;

        // Restore saved state if available.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    private void restoreState(Bundle savedState) {
        // Clear out the fragment list and rebuild it from saved state below.
        fragments.clear();

        // First get how many fragments were saved.
        final int numFragments = savedState.getInt("STATE_NAVIGATION_FRAGMENT_COUNT", 0);

        // Now loop through them all.
        for (int i = 0; i < numFragments; i ++) {
            // Fragments are read back in index order, so pushing each one rebuilds the stack with
            // the last saved fragment on top. getFragment only looks up instances the
            // FragmentManager has already restored; nothing is re-added to the container here.
            final Fragment fragment = fragmentManager.getFragment(savedState,
                    String.format("STATE_NAVIGATION_FRAGMENT_%d", i));

            fragments.push((BaseNavigationMenuFragment) fragment);
        }
    }

    public void saveState(Bundle outState) {
        // Save the total number of fragments so we know how many to restore.
        outState.putInt("STATE_NAVIGATION_FRAGMENT_COUNT", fragments.size());

        // Save the fragments.
        for (int i = 0; i < fragments.size(); i++) {
            final BaseNavigationMenuFragment fragment = fragments.get(i);

            // Save the Fragment in an indexed bundle. An example key is "STATE_NAVIGATION_FRAGMENT_1".
            fragmentManager.putFragment(outState,
                    String.format("STATE_NAVIGATION_FRAGMENT_%d", i), fragment);
        }
    }

    public void clearAll() {
        if (!fragments.isEmpty()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            for (BaseNavigationMenuFragment menu : fragments) {
                transaction.remove(menu);
            }

            // The removal runs at once so that the stack is emptied in step with the manager.
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();

            fragments.clear();
        }
    }

    public void push(BaseNavigationMenuFragment menu, boolean animate) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (animate) {
            transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }

        if (!fragments.isEmpty()) {
            BaseNavigationMenuFragment currentMenu = fragments.peek();

            // The previous menu is hidden rather than removed, so its view and state remain for
            // pop to show again.
            transaction.hide(currentMenu);
        }

        transaction.add(containerId, menu);
        transaction.commitAllowingStateLoss();

        try {
            // executePendingTransactions throws IllegalStateException when the manager is already
            // executing transactions. Here that is logged and the menu is still pushed onto the
            // stack.
            fragmentManager.executePendingTransactions();
        } catch (IllegalStateException e) {
            LogUtils.logError(logger, e);
        }

        fragments.push(menu);
    }

    public Fragment pop() {
        Fragment currentFragment = null;

        if (!fragments.isEmpty()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            BaseNavigationMenuFragment currentMenu = fragments.pop();

            // The slide-back animation is set only when a menu will remain. Popping the last menu
            // removes it with no animation and returns null.
            if (!fragments.isEmpty()) {
                transaction.setCustomAnimations(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            }

            transaction.remove(currentMenu);

            if (!fragments.isEmpty()) {
                currentFragment = fragments.peek();

                transaction.show(currentFragment);
            }

            transaction.commitAllowingStateLoss();

            fragmentManager.executePendingTransactions();
        }

        return currentFragment;
    }
}
