/*
 * Catalog list fragment for discounts: it uses the discounts theme and the DISCOUNT object type,
 * shows no map and offers date and percent sorting.
 */
package com.ralberel.mobile.object_list;

import android.os.Bundle;

import com.ralberel.mobile.categories.CatalogObjectType;
import com.ralberel.mobile.data.CategoryObject;
import com.ralberel.mobile.data.ObjectSortOption;
import com.ralberel.mobile.theme.DiscountsTheme;
import com.ralberel.mobile.theme.Theme;

import java.util.Arrays;
import java.util.List;

public class DiscountListFragment extends CatalogObjectListFragment {

    /**
     * Puts the category and parent flag in the arguments Bundle, which Android keeps when the
     * fragment is recreated.
     */
    public static DiscountListFragment newInstance(CategoryObject category, boolean hasParent) {

        Bundle args = new Bundle();
        args.putSerializable("EXTRA_CATEGORY", category);
        args.putBoolean("EXTRA_HAS_PARENT", hasParent);
        DiscountListFragment fragment = new DiscountListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Theme createTheme() {
        return new DiscountsTheme();
    }

    @Override
    protected CatalogObjectType getCatalogObjectType() {
        return CatalogObjectType.DISCOUNT;
    }

    @Override
    protected boolean hasMap() {
        return false;
    }

    /**
     * Left empty, so this list sets up no header of its own.
     */
    protected void setupHeader() {

    }

    @Override
    protected List<ObjectSortOption> getSortOptions() {
        // Date sorting comes first, followed by percent.
        return Arrays.asList(ObjectSortOption.SORT_BY_DATE, ObjectSortOption.SORT_BY_PERCENT);
    }
}
