/*
 * Holds the header TextView of a section row, which ListController fills with the section title
 * and optional theme colours.
 */
package com.ralberel.mobile.object_list.adapter;

import android.view.View;
import android.widget.TextView;

import com.ralberel.mobile.R;

public class DateHeaderViewHolder extends BaseViewHolder {
    final TextView header;
    public DateHeaderViewHolder(View itemView) {
        super(itemView);
        header = (TextView) itemView.findViewById(R.id.header);
    }
}
