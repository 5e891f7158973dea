/*
 * Backs a single-choice list of categories: each row shows the category's localized name, and the
 * row whose category id equals the id given to setSelectedId is drawn in bold. Rows are inflated
 * anew on each getView call. The bold test works because getItemId returns the category's own id
 * rather than the row position.
 */
package com.ralberel.mobile.navigation;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralberel.mobile.R;
import com.ralberel.mobile.data.CategoryObject;

import java.util.List;

public class CategoryChoiceAdapter extends BaseAdapter {
    /**
     * Id of the row drawn in bold. It is zero until setSelectedId is called. setSelectedId does
     * not notify the list, so a change only shows once rows are redrawn.
     */
    private long selectedId;

    private final LayoutInflater inflater;

    private final List<CategoryObject> categories;

    public CategoryChoiceAdapter(Context context, List<CategoryObject> categories) {
        this.inflater = LayoutInflater.from(context);
        this.categories = categories;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list never asks for an item.
        return categories != null ? categories.size() : 0;
    }

    @Override
    public Object getItem(int item) {
        return categories.get(item);
    }

    @Override
    public long getItemId(int item) {
        return categories.get(item).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view = inflater.inflate(R.layout.category_choice_item, null);

        final TextView categoryName = (TextView) view.findViewById(R.id.list_item_text);
        final String name = ((CategoryObject)getItem(position)).name.getLocalizedString();

        categoryName.setText(name);

        final boolean bold = selectedId == getItemId(position);
        final Typeface tf = bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;

        categoryName.setTypeface(tf);

        return view;
    }

    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
    }
}
