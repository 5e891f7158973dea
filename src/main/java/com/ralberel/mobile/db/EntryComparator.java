/*
 * Singleton comparator for score map entries that delegates to SearchRanker.compareScores, so
 * sorting with it puts the highest score first.
 */
package com.ralberel.mobile.db;

import java.util.Comparator;
import java.util.Map;

final class EntryComparator implements Comparator<Map.Entry<Long, Integer>> {
    private final static EntryComparator ourInstance = new EntryComparator();

    private EntryComparator() {
    }

    public static Comparator<Map.Entry<Long, Integer>> getInstance() {
        return ourInstance;
    }

    @Override
    public int compare(Map.Entry<Long, Integer> lhs, Map.Entry<Long, Integer> rhs) {
        return SearchRanker.compareScores(lhs, rhs);
    }
}
