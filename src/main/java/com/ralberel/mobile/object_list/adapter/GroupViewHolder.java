/*
 * Holds the title and item-container views of a grouped row.
 */
package com.ralberel.mobile.object_list.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralberel.mobile.R;

public class GroupViewHolder extends BaseViewHolder {
    /**
     * Field initialisers run after super(view) returns, so itemView is already set when these
     * lookups happen.
     */
    final TextView title = (TextView) itemView.findViewById(R.id.title);
    final LinearLayout container = (LinearLayout) itemView.findViewById(R.id.containerItems);
    public GroupViewHolder(View view) {
        super(view);
    }
}
