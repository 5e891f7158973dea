/*
 * Callback that receives a message string to be shown.
 */
package com.ralberel.mobile.main;

public interface MessageListener {
    void showMessage(String message);
}
