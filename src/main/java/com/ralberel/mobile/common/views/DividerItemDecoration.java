/*
 * Draws a drawable as a divider between items of a RecyclerView laid out by a LinearLayoutManager.
 * In vertical lists, getItemOffsets reserves the drawable's intrinsic height below each item. In
 * horizontal lists, it reserves the intrinsic width before each item after the first. onDraw then
 * paints the drawable into those gaps. Both methods read the orientation through getOrientation,
 * which throws for any other layout manager, and a null drawable leaves items unspaced and
 * undrawn.
 */
package com.ralberel.mobile.common.views;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable drawable;
    /**
     * Only the vertical branch of onDraw reads this. When it is false, no divider is drawn after
     * the last attached child, though the space below it is still reserved.
     */
    private boolean showLastDivider;

    public DividerItemDecoration (Drawable divider, boolean showLastItemDivider) {
        this.drawable = divider;
        this.showLastDivider = showLastItemDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (drawable == null) {
            return;
        }

        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            outRect.bottom = drawable.getIntrinsicHeight();
        } else {
            // Skipping adapter position 0 keeps a gap from appearing before the first item;
            // NO_POSITION (-1) also fails this test.
            if (parent.getChildAdapterPosition(view) >= 1) {
                outRect.left = drawable.getIntrinsicWidth();
            }
        }

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (drawable == null) {
            super.onDrawOver(c, parent, state);
            return;
        }

        // we only draw dividers between rows (optionally after the last one too)
        int parentLeft, parentRight, parentTop, parentBottom, childTop, childLeft;
        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            parentLeft = parent.getPaddingLeft();
            parentRight = parent.getWidth() - parent.getPaddingRight();

            int childIndex;
            int childCount = parent.getChildCount();
            // When showLastDivider is false the bound drops by one, leaving out the child with the
            // highest index among attached views, which need not be the adapter's last item.
            for (childIndex = 0; childIndex < (childCount - ((showLastDivider)? 0:1)); childIndex++) {
                View child = parent.getChildAt(childIndex);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int height = drawable.getIntrinsicHeight();

                // The divider starts at the child's bottom plus its bottom margin: bottom 200,
                // margin 8 and height 2 give 208 to 210.
                childTop = child.getBottom() + params.bottomMargin;
                drawable.setBounds(parentLeft, childTop, parentRight, childTop + height);
                drawable.draw(c);

            }
        } else {
            parentTop = parent.getPaddingTop();
            parentBottom = parent.getHeight() - parent.getPaddingBottom();

            // note: horizontal lists draw a divider before every item except the first
            int childIndex;
            int childCount = parent.getChildCount();
            // Only children at adapter position 1 or later get a divider, matching the reserved inset.
            for (childIndex = 0; childIndex < childCount; childIndex++) {
                View child = parent.getChildAt(childIndex);
                if (parent.getChildAdapterPosition(child) < 1) {
                    continue;
                }
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int width = drawable.getIntrinsicWidth();

                // Places the divider in the left inset reserved by getItemOffsets: left 120,
                // margin 4 and width 2 give 114 to 116.
                childLeft = child.getLeft() - params.leftMargin - width;
                drawable.setBounds(childLeft, parentTop, childLeft + width, parentBottom);
                drawable.draw(c);

            }
        }
    }

    private int getOrientation(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
            return linearLayoutManager.getOrientation();
        } else {
            throw new IllegalStateException("DividerItemDecoration can only be used with a LinearLayoutManager.");
        }
    }
}
