/*
 * Holds the name, count and catalog type for one navigation row.
 */
package com.ralberel.mobile.navigation;

import com.ralberel.mobile.categories.CatalogObjectType;

/**
 * Items in a navigation list.
 */
public class NavigationItem {
    public String name;

    public int count;

    public CatalogObjectType type;

    public NavigationItem(String name, int count, CatalogObjectType type) {
        this.name = name;
        this.count = count;
        this.type = type;
    }

    public String getLabel() {
        // The count is appended only when positive. Name "A" with count 4 gives "A (4)", while
        // count 0 gives just "A".
        if (count > 0) {
            return name + " (" + count + ")";
        }
        else {
            return name;
        }
    }
}
