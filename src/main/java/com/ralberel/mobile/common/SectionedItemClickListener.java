package com.ralberel.mobile.common;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

/**
 * Click listener that translates list positions into section and item positions of a {@link SectionedAdapter}.
 */
public abstract class SectionedItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter listAdapter = parent.getAdapter();
        SectionedAdapter adapter = getSectionedAdapter(listAdapter);

        // Header and footer views of the list are not part of the SectionedAdapter, so the
        // position is shifted past the header views and clicks outside the wrapped adapter are ignored.
        if (listAdapter instanceof HeaderViewListAdapter) {
            HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) listAdapter;
            position -= headerAdapter.getHeadersCount();
            if (position < 0 || position >= headerAdapter.getWrappedAdapter().getCount()) {
                return;
            }
        }

        int section = adapter.getSectionForPosition(position);
        int itemPosition = adapter.getPositionInSection(position);

        // getPositionInSection returns -1 only for header rows, so -1 sends the click to
        // onSectionHeaderClick.
        if (itemPosition == -1) {
            onSectionHeaderClick(parent, view, section, id);
        } else {
            onSectionItemClick(parent, view, section, itemPosition, id);
        }
    }

    private SectionedAdapter getSectionedAdapter(Adapter adapter) {
        SectionedAdapter sectionedAdapter;

        // A list with header or footer views wraps its adapter, so the SectionedAdapter is
        // unwrapped first. Any other adapter type fails the cast with ClassCastException.
        if (adapter instanceof HeaderViewListAdapter) {
            ListAdapter wrappedAdapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            sectionedAdapter = (SectionedAdapter) wrappedAdapter;
        } else {
            sectionedAdapter = (SectionedAdapter) adapter;
        }

        return sectionedAdapter;
    }

    public abstract void onSectionItemClick(AdapterView<?> parent, View view, int section, int position, long id);
    public abstract void onSectionHeaderClick(AdapterView<?> parent, View view, int section, long id);
}
