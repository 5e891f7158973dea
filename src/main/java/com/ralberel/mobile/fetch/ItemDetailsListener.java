/*
 * Callback that receives whether an ItemDetailsTask run finished without an exception.
 */
package com.ralberel.mobile.fetch;

public interface ItemDetailsListener {
    void onTaskCompleted(boolean success);
}
