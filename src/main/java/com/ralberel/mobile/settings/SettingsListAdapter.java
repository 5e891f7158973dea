/*
 * Adapter over language codes whose rows show LocaleUtils.getLanguageName for each code. A check
 * mark appears on the row equal to selectedValue, with null matching null, and setSelectedValue
 * redraws the list.
 */
package com.ralberel.mobile.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralberel.mobile.R;
import com.ralberel.mobile.common.util.LocaleUtils;

import java.util.List;

/**
 * Settings list adapter
 */
public class SettingsListAdapter extends BaseAdapter{

    /**
     * Context
     */
    private final Context context;

    /**
     * Items
     */
    private final List<String> items;

    /**
     * Inflater
     */
    private final LayoutInflater inflater;

    /**
     * Selected value
     */
    private String selectedValue;

    /**
     * Constructor
     * @param context
     * @param items
     */
    public SettingsListAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public void setSelectedValue(String locale) {
        this.selectedValue = locale;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated for every position and convertView is ignored, so no state from
        // a recycled row carries over.
        convertView = inflater.inflate(R.layout.view_settings_item_language, parent, false);
        TextView textView = (TextView) convertView.findViewById(R.id.title);
        ImageView check = (ImageView) convertView.findViewById(R.id.check);

        String language = (String) getItem(position);
        String title = LocaleUtils.getLanguageName(language);
        textView.setText(title);
        // Null-safe match: a null selectedValue checks only the null row, and a code checks only
        // its equal row.
        boolean selected = (language == null && selectedValue == null) || (language != null && language.equals(selectedValue));
        // INVISIBLE keeps the check mark's space in the row layout.
        check.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);

        return convertView;
    }
}
