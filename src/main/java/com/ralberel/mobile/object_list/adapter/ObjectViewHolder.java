/*
 * Looks up the event row's child views once by id and keeps them in package-private fields for
 * ObjectListAdapter to fill. A lookup yields null when the inflated layout lacks that id; the
 * adapter null-checks title, subtitle, date, menu and the three extra lines, but not image. line1
 * holds the view with id performers.
 */
package com.ralberel.mobile.object_list.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralberel.mobile.R;

/**
 * Basic view holder
 */
public class ObjectViewHolder extends BaseViewHolder {

    final View root;
    final ImageView image;
    final TextView title;
    final TextView subtitle;
    final TextView date;
    final TextView names;
    final TextView route;
    final TextView line1;
    final View menu;

    public ObjectViewHolder(View itemView) {
        super(itemView);
        root = itemView;
        image = (ImageView) itemView.findViewById(R.id.cover_image);
        title = (TextView) itemView.findViewById(R.id.title);
        subtitle = (TextView) itemView.findViewById(R.id.subtitle);
        date = (TextView) itemView.findViewById(R.id.date);
        line1 = (TextView) itemView.findViewById(R.id.performers);
        route = (TextView) itemView.findViewById(R.id.route);
        names = (TextView) itemView.findViewById(R.id.names);
        menu = itemView.findViewById(R.id.menu);
    }
}
