/*
 * List adapter that shows the text of each PerformedSearch in a search_history_item_view row.
 * setItems only swaps the list reference and does not notify observers. A null list counts as
 * empty, while getItem and getItemId read the list directly and so need a valid index into a
 * non-null list. Item ids are the search's id field.
 */
package com.ralberel.mobile.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralberel.mobile.R;
import com.ralberel.mobile.data.PerformedSearch;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<PerformedSearch> items;

    public SearchHistoryAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<PerformedSearch> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items != null? this.items.size() : 0;
    }

    @Override
    public Object getItem(int index) {
        return this.items.get(index);
    }

    @Override
    public long getItemId(int index) {
        return this.items.get(index).id;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        SearchHistoryViewHolder viewHolder;

        // A view is inflated and given a holder in its tag only when none is passed in; a recycled
        // view must come from this adapter so its tag is a SearchHistoryViewHolder.
        if (view == null) {
            view = this.inflater.inflate(R.layout.search_history_item_view, parent, false);
            viewHolder = new SearchHistoryViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (SearchHistoryViewHolder) view.getTag();
        }

        PerformedSearch search = (PerformedSearch) this.getItem(index);
        viewHolder.titleView.setText(search.text);

        return view;
    }
}
