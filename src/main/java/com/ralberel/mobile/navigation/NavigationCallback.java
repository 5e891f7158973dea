/*
 * Single no-argument callback that is invoked to carry out a navigation action.
 */
package com.ralberel.mobile.navigation;

public interface NavigationCallback {
    void onAction();
}
