/*
 * Callback told that a search ran, with its object type, the search itself and a date string.
 */
package com.ralberel.mobile.main;

import com.ralberel.mobile.data.PerformedSearch;
import com.ralberel.mobile.categories.CatalogObjectType;

public interface SearchListener {
    void onSearchRun(CatalogObjectType type, PerformedSearch item, String date);
}
