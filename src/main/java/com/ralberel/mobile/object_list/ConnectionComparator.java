/*
 * Raw Comparator that casts both arguments to CategoryConnection and orders them by ascending
 * sortorder through ConnectionListLoader.compareBySortOrder; getInstance returns one shared
 * instance.
 */
package com.ralberel.mobile.object_list;

import com.ralberel.mobile.data.CategoryConnection;

import java.util.Comparator;

final class ConnectionComparator implements Comparator {

    private static final ConnectionComparator INSTANCE = new ConnectionComparator();

    private ConnectionComparator() {}

    public static Comparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Object first, Object second) {
        return ConnectionListLoader.compareBySortOrder((CategoryConnection) first, (CategoryConnection) second);
    }
}
