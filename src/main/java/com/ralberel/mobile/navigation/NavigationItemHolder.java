/*
 * Holds a list row's container, title, icon and badge views, found once when the row is inflated.
 * StyledListAdapter stores it as the row's tag and restyles recycled rows through it without
 * searching the row's views again.
 */
package com.ralberel.mobile.navigation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralberel.mobile.R;

public class NavigationItemHolder {

    final StyledListAdapter adapter;
    View container;
    TextView titleView;
    ImageView iconView;
    View badgeView;

    public NavigationItemHolder(StyledListAdapter adapter, View container) {
        this.adapter = adapter;
        this.container = container;
        titleView = (TextView) container.findViewById(R.id.title);
        iconView = (ImageView) container.findViewById(R.id.icon);
        badgeView = container.findViewById(R.id.badge);
    }
}
