/*
 * FrameLayout that forwards each size change it receives to an optional SizeListener, passing only
 * the new width and height.
 */
package com.ralberel.mobile.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MonitorSizeLayout extends FrameLayout {
    private SizeListener sizeListener;

    public MonitorSizeLayout(Context context) {
        super (context);
    }

    public MonitorSizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonitorSizeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only one listener is kept; setting another replaces it, and null stops notifications.
     */
    public void setOnSizeChangedListener(SizeListener callback) {
        sizeListener = callback;
    }

    @Override
    protected void onSizeChanged (int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeListener!= null) {
            sizeListener.onSizeChanged(w, h);
        }
    }
}
