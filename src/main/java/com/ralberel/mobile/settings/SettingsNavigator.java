/*
 * Lets settings pages ask their host to show another page.
 */
package com.ralberel.mobile.settings;

public interface SettingsNavigator {
    void showPage(SettingsPage page);
}
