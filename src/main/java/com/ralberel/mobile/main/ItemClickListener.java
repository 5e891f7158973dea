/*
 * Per-row click handler that captures a row's id and name at bind time and, on click, forwards
 * them with the clicked view to CityListAdapter.onItemClicked. Each bind creates a new instance,
 * so a recycled row reports its current values.
 */
package com.ralberel.mobile.main;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {

    private final CityListAdapter adapter;
    private final long id;
    private final String name;

    private ItemClickListener(final CityListAdapter adapter, final long id, final String name) {
        this.adapter = adapter;
        this.id = id;
        this.name = name;
    }

    public static View.OnClickListener create(final CityListAdapter adapter, final long id, final String name) {
        return new ItemClickListener(adapter, id, name);
    }

    @Override
    public void onClick(View view) {
        adapter.onItemClicked(id, name, view);
    }
}
