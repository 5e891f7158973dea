/*
 * Callback for a submitted search term together with its chosen Theme.
 */
package com.ralberel.mobile.main;

import com.ralberel.mobile.theme.Theme;

public interface QueryListener {
    void onQuerySubmitted(String searchTerm, Theme theme);
}
