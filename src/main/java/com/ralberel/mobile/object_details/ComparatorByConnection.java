/*
 * Shared stateless comparator that orders ObjectConnection values by delegating to the details
 * page fragment's sort-order comparison; an element that is not an ObjectConnection throws
 * ClassCastException.
 */
package com.ralberel.mobile.object_details;

import com.ralberel.mobile.data.ObjectConnection;

import java.util.Comparator;

final class ComparatorByConnection implements Comparator {
    private static final ComparatorByConnection instance = new ComparatorByConnection();

    private ComparatorByConnection() {
    }

    public static Comparator getInstance() {
        return instance;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return BaseObjectDetailsPageFragment.compareBySortOrder((ObjectConnection) obj, (ObjectConnection) obj2);
    }
}
