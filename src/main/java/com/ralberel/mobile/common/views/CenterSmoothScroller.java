/*
 * Smooth scroller that, for vertically scrolling layouts, moves the target view's top edge to the
 * list's top padding plus a settable offset instead of the default snap position; subclasses must
 * supply computeScrollVectorForPosition.
 */
package com.ralberel.mobile.common.views;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class CenterSmoothScroller extends LinearSmoothScroller {
    private int offset;

    public CenterSmoothScroller(Context context) {
        super(context);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * The target window is exactly as tall as the view including its margins, so calculateDtToFit
     * returns start minus top for any snap preference. For example, top 300, padding 10 and offset
     * 50 give -240. Without a layout manager, or for horizontal scrolling, the result is 0.
     */
    @Override
    public int calculateDyToMakeVisible(View view, int snapPreference) {
        int dt = 0;
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if(layoutManager != null && layoutManager.canScrollVertically()) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int top = layoutManager.getDecoratedTop(view)
                    - lp.topMargin;
            int bottom = layoutManager.getDecoratedBottom(view)
                    + lp.bottomMargin;
            int start = layoutManager.getPaddingTop()
                    + offset;
            int end = start + (bottom - top);
            dt = calculateDtToFit(top, bottom, start, end, snapPreference);
        }
        return dt;
    }
}
