/*
 * Creates the searched-object list fragment for a catalog type. The type, search and title are
 * passed through to the matching subclass's newInstance.
 */
package com.ralberel.mobile.object_list;

import com.ralberel.mobile.categories.CatalogObjectType;
import com.ralberel.mobile.data.PerformedSearch;

public class SearchedListFactory {
    public static SearchedObjectListFragment create(CatalogObjectType catalogType, PerformedSearch search, String title) {
        SearchedObjectListFragment fragment;
        // Types other than UNIT, DISCOUNT and EVENT throw RuntimeException naming the type, and a
        // null type throws NullPointerException at the switch.
        switch (catalogType){
            case UNIT:
                fragment = SearchedUnitListFragment.newInstance(catalogType, search, title);
                break;
            case DISCOUNT:
                fragment = SearchedDiscountListFragment.newInstance(catalogType, search, title);
                break;
            case EVENT:
                fragment = SearchedEventListFragment.newInstance(catalogType, search, title);
                break;
            default:
                throw new RuntimeException("Unknown catalogType: " + catalogType);
        }
        return fragment;
    }
}
