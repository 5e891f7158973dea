package com.ralberel.mobile.main;

import android.view.View;
import android.widget.TextView;

import com.ralberel.mobile.R;

/** Search history item view holder. */
class SearchHistoryViewHolder {

    // Title text view.
    TextView titleView;

    // View are initialized by "findViewById".
    SearchHistoryViewHolder(View view) {
        // The layout must provide R.id.title, or titleView stays null and binding throws.
        this.titleView = (TextView) view.findViewById(R.id.title);
    }
}
