/*
 * Orders categories by ascending sort_order. The difference object1 minus object2 decides the
 * order: sort orders 2 and 5 give -3, so object1 comes first.
 */
package com.ralberel.mobile.navigation;

import com.ralberel.mobile.data.CategoryObject;

import java.util.Comparator;

class SortOrderComparator implements Comparator<CategoryObject> {
    final GroupedCategoryAdapter adapter;

    SortOrderComparator(GroupedCategoryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(CategoryObject object1, CategoryObject object2) {
        int diff = compareBySortOrder(object1, object2);

        return diff;
    }

    public int compareBySortOrder(CategoryObject object1, CategoryObject object2) {
        int diff = object1.sort_order - object2.sort_order;

        return diff;
    }
}
