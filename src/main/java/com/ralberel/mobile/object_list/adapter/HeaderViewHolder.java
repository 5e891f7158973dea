/*
 * Caches a header row's text view with id extra as label and its LinearLayout container, looked up
 * once when the holder is created.
 */
package com.ralberel.mobile.object_list.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralberel.mobile.R;

public class HeaderViewHolder extends BaseViewHolder {

    final TextView label;
    final LinearLayout container;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        label = (TextView) itemView.findViewById(R.id.extra);
        container = (LinearLayout) itemView.findViewById(R.id.container);
    }
}
