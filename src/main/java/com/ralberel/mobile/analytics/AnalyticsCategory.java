/*
 * Fixed analytics categories, each holding a label read from a string resource when the enum class
 * is first loaded. CatalogApplication's instance must already be set by then, and the label keeps
 * the locale active at that moment.
 */
package com.ralberel.mobile.analytics;

import com.ralberel.mobile.CatalogApplication;
import com.ralberel.mobile.R;

public enum AnalyticsCategory {
    NAVIGATION(
        R.string.screen_navigation),
    SETTINGS(
        R.string.screen_settings),
    CATALOG(
        R.string.screen_catalog),
    DISCOUNTS(
        R.string.screen_discounts),
    EVENTS(
        R.string.screen_events),
    MAP(
        R.string.screen_map),
    HOUSING(
        R.string.screen_housing),
    TRANSPORT(
        R.string.screen_transport);

    private final String label;

    private AnalyticsCategory(int id) {
        label = CatalogApplication.getInstance().getString(id);
    }

    public String getLabel() {
        return label;
    }
}
