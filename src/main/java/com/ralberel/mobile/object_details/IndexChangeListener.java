/*
 * Callback interface that receives a changed index as a plain int.
 */
package com.ralberel.mobile.object_details;

public interface IndexChangeListener {
    void onIndexChanged(int i);
}
