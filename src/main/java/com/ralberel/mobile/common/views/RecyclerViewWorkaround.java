/*
 * RecyclerView whose stopScroll swallows a NullPointerException raised by the base implementation,
 * so callers stopping a scroll never see that exception; other exceptions still propagate.
 */
package com.ralberel.mobile.common.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class RecyclerViewWorkaround extends RecyclerView {
    public RecyclerViewWorkaround(Context context) {
        super(context);
    }

    public RecyclerViewWorkaround(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewWorkaround(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void stopScroll() {
        try {
            super.stopScroll();
        } catch (NullPointerException ex) {
            // HACK workaround: ignore NullPointerException thrown by RecyclerView
        }
    }
}
