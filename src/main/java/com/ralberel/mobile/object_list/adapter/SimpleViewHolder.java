/*
 * Caches a contact row's title view and the view with id phone_number as subtitle, looked up once
 * when the holder is created.
 */
package com.ralberel.mobile.object_list.adapter;

import android.view.View;
import android.widget.TextView;

import com.ralberel.mobile.R;

/**
 * Basic view holder
 */
public class SimpleViewHolder extends BaseViewHolder {

    final View root;
    final TextView title;
    final TextView subtitle;

    public SimpleViewHolder(View itemView) {
        super(itemView);
        root = itemView;
        title = (TextView) itemView.findViewById(R.id.title);
        subtitle = (TextView) itemView.findViewById(R.id.phone_number);
    }
}
