/*
 * Chooses the favorites list fragment for a catalog object type: units, discounts and events each
 * get their own subclass, created through newInstance with the same type passed on.
 */
package com.ralberel.mobile.object_list;

import com.ralberel.mobile.categories.CatalogObjectType;

public class FavoriteObjectListFactory {

    public static FavoriteObjectListFragment createFragment(CatalogObjectType catalogObjectType) {
        final FavoriteObjectListFragment fragment;
        switch (catalogObjectType){
            case UNIT:
                fragment = FavoriteUnitListFragment.newInstance(catalogObjectType);
                break;
            case DISCOUNT:
                fragment = FavoriteDiscountListFragment.newInstance(catalogObjectType);
                break;
            case EVENT:
                fragment = FavoriteEventListFragment.newInstance(catalogObjectType);
                break;
            // Any other type fails fast with a RuntimeException naming it; a null type throws
            // NullPointerException at the switch before any case is reached.
            default:
                throw new RuntimeException("Unknown catalogType: " + catalogObjectType);
        }
        return fragment;
    }
}
