/*
 * Click listener bound to one slide item that forwards the tap, with the tapped view, to
 * SliderAdapter's package-private onSlideClicked, which decides whether a callback receives it.
 */
package com.ralberel.mobile.object_list.adapter;

import android.view.View;

final class SliderClickListener implements View.OnClickListener {
    private final SliderAdapter adapter;
    private final ConnectionListItem item;

    private SliderClickListener(SliderAdapter adapter, ConnectionListItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    public static View.OnClickListener create(SliderAdapter adapter, ConnectionListItem item) {
        return new SliderClickListener(adapter, item);
    }

    @Override
    public void onClick(View view) {
        adapter.onSlideClicked(item, view);
    }
}
