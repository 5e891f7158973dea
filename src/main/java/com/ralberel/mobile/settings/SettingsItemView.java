/*
 * Compound view for one settings row. Every constructor inflates the row layout into this view,
 * applies the list selector background and keeps the title and value text views for the setters.
 */
package com.ralberel.mobile.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralberel.mobile.R;

public class SettingsItemView extends FrameLayout {

    private TextView titleView;
    private TextView valueView;

    public SettingsItemView(Context context) {
        super(context);
        initViews();
    }

    public SettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SettingsItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Must run before any setter, since the setters dereference titleView and valueView.
        inflate(getContext(), R.layout.view_settings_item, this);
        setBackgroundResource(R.drawable.common_list_selector);

        titleView = (TextView) findViewById(R.id.title);
        valueView = (TextView) findViewById(R.id.value);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setValue(String value) {
        valueView.setText(value);
    }
}
