/*
 * LinearLayoutManager whose smooth scrolls stop with the target item placed offset pixels below
 * the top padding in vertical lists. Each call builds a fresh CenterSmoothScroller and copies the
 * current offset into it. setOffset must therefore be called before the scroll starts, since later
 * changes do not reach a scroller already running.
 */
package com.ralberel.mobile.common.views;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class CenteredLinearLayoutManager extends LinearLayoutManager {
    private int offset;

    public CenteredLinearLayoutManager(Context context) {
        super(context);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        CenterSmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext()) {
            // This controls the direction in which smoothScroll looks for your view
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Lets the scroller ask the manager in which direction the target position lies.
                return CenteredLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }
        };
        smoothScroller.setOffset(offset);

        smoothScroller.setTargetPosition(position);

        startSmoothScroll(smoothScroller);
    }
}
