package com.ralberel.mobile.main;

import android.view.View;

/**
 * Click handler that passes the clicked view to onCancelClick on the SearchPullDownLayout given to
 * create; it holds no other state.
 */
final class PullDownClickListener implements View.OnClickListener {
    private final SearchPullDownLayout layout;

    private PullDownClickListener(SearchPullDownLayout layout) {
        this.layout = layout;
    }

    public static View.OnClickListener create(SearchPullDownLayout layout) {
        return new PullDownClickListener(layout);
    }

    @Override
    public void onClick(View view) {
        this.layout.onCancelClick(view);
    }
}
