/*
 * Callback through which a component asks its host to restart the activity.
 */
package com.ralberel.mobile.main;

public interface SimpleListener {
    void restartActivity();
}
