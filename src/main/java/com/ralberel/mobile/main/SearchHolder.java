/*
 * Wraps one performed search set at construction; there is no setter, so the reference stays
 * fixed.
 */
package com.ralberel.mobile.main;

import com.ralberel.mobile.data.PerformedSearch;

public class SearchHolder {
    private PerformedSearch search;

    public SearchHolder(PerformedSearch search) {
        this.search = search;
    }

    public PerformedSearch getSearch() {
        return search;
    }
}
