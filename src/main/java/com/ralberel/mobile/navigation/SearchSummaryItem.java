/*
 * Holds one search summary row; its label always appends the count, so name "A" with count 0 gives
 * "A (0)".
 */
package com.ralberel.mobile.navigation;

import com.ralberel.mobile.categories.CatalogObjectType;

public class SearchSummaryItem {
    public String name;

    public int count;

    public CatalogObjectType type;

    public String getLabel() {
        return name + " (" + count + ")";
    }
}
