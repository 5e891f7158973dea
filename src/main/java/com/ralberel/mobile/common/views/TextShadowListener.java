package com.ralberel.mobile.common.views;

import android.widget.TextView;

// delegate used to notify when a text shadow has changed

public interface TextShadowListener {
    /**
     * Called with the affected TextView and its new horizontal and vertical values.
     */
    public void onShadowChanged(TextView view, float horiz, float vert);
}
