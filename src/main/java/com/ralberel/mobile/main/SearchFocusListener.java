package com.ralberel.mobile.main;

import android.view.View;

/**
 * Focus listener that passes the view and its new focus state to handleFocusChange on the
 * SearchPanel given to create.
 */
final class SearchFocusListener implements View.OnFocusChangeListener
{
    private final SearchPanel panel;

    private SearchFocusListener(SearchPanel panel)
    {
        this.panel = panel;
    }

    public static View.OnFocusChangeListener create(SearchPanel panel)
    {
        return new SearchFocusListener(panel);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        this.panel.handleFocusChange(view, hasFocus);
    }
}
