/*
 * Callback that receives a function name and a theme when a response arrives.
 */
package com.ralberel.mobile.main;

import com.ralberel.mobile.theme.Theme;

public interface ResponseCallback {
    void onResponse(String functionName, Theme theme);
}
