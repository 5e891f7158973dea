/*
 * Click handler tied to one adapter position. It sends that position and the clicked view to
 * CategoryAdapter.notifyListener, and the adapter creates a new one on every bind.
 */
package com.ralberel.mobile.main;

import android.view.View;

final class CategoryClickListener implements View.OnClickListener {
    private final CategoryAdapter adapter;
    private final int position;

    private CategoryClickListener(CategoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public static View.OnClickListener create(CategoryAdapter adapter, int position) {
        return new CategoryClickListener(adapter, position);
    }

    @Override
    public void onClick(View view) {
        this.adapter.notifyListener(this.position, view);
    }
}
