/*
 * Callback that receives the catalog object type of a selected entry.
 */
package com.ralberel.mobile.main;

import com.ralberel.mobile.categories.CatalogObjectType;

public interface EntryListener{
    void onEntrySelected(CatalogObjectType type);
}
