/*
 * Shared, stateless Comparator that casts both arguments to ShowTimeObject and delegates ordering
 * to the static EventDetailsPageFragment.compareByDate; sorting elements of any other type throws
 * ClassCastException.
 */
package com.ralberel.mobile.object_details;

import com.ralberel.mobile.data.ShowTimeObject;

import java.util.Comparator;

final class ShowTimeComparator implements Comparator {
    private static final ShowTimeComparator instance = new ShowTimeComparator();

    private ShowTimeComparator() {
    }

    public static Comparator getInstance() {
        return instance;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return EventDetailsPageFragment.compareByDate((ShowTimeObject) obj, (ShowTimeObject) obj2);
    }
}
