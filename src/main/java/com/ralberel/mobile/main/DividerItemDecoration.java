/*
 * Draws divider lines over a RecyclerView that uses a GridLayoutManager. A vertical line goes
 * right of each cell outside the last column, a horizontal line below each cell outside the last
 * row, each shortened at both ends by the inset. getItemOffsets pads every cell on all sides by
 * the divider width, which leaves the gaps the lines sit in. Both passes run in onDrawOver, so
 * lines are painted on top of the cells. The layout manager is cast directly, so any other manager
 * type throws ClassCastException.
 */
package com.ralberel.mobile.main;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint;
    private final int dividerWidth;
    private final int dividerInset;

    public DividerItemDecoration(int dividerWidth, int dividerInset, int paintColor) {
        this.dividerWidth = dividerWidth;
        this.dividerInset = dividerInset;
        this.paint = new Paint();
        this.paint.setColor(paintColor);
        this.paint.setStrokeWidth(this.dividerWidth);
        this.paint.setAntiAlias(true);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        this.drawVerticalDividers(c, parent);
        this.drawHorizontalDividers(c, parent);
    }

    public void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        final int childCount = parent.getChildCount();

        if (childCount == 0) {
            return;
        }

        final GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        final int columnCount = layoutManager.getSpanCount();

        // A single column has no neighbour to separate, so no vertical lines are drawn.
        if (columnCount < 2) {
            return;
        }

        final GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);

            if (position == RecyclerView.NO_POSITION) {
                continue;
            }

            // getSpanIndex gives the column of the item; with 3 columns an item at index 2 gives 2
            // + 1 == 3 and is treated as the last column.
            int spanSize = spanSizeLookup.getSpanIndex(position, columnCount);
            boolean isLastColumn = spanSize + 1 == columnCount;
            if (!isLastColumn) {
                // Adjacent cells are each padded by dividerWidth, leaving a gap of twice that;
                // drawing at right + dividerWidth with stroke width dividerWidth centres the line
                // in the gap.
                int paintX = child.getRight() + this.dividerWidth;
                int paintFromY = child.getTop() + this.dividerInset;
                int paintToY = child.getBottom() - this.dividerInset;
                canvas.drawLine(paintX, paintFromY, paintX, paintToY, this.paint);
            }
        }
    }

    public void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        final int childCount = parent.getChildCount();

        if (childCount == 0) {
            return;
        }

        final GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        final int columnCount = layoutManager.getSpanCount();
        final GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
        final int itemCount = parent.getAdapter().getItemCount();
        // Rows are counted from 1 here and in the loop so they compare directly; e.g. 5
        // single-span items in 2 columns put item 4 in group 2, so lastRow is 3 and only that row
        // gets no line.
        final int lastRow = spanSizeLookup.getSpanGroupIndex(itemCount - 1, columnCount) + 1;

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);

            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            int rowIndex = spanSizeLookup.getSpanGroupIndex(position, columnCount) + 1;
            boolean isLastRow = lastRow == rowIndex;
            if (!isLastRow) {
                int paintY = child.getBottom() + this.dividerWidth;
                int paintFromX = child.getLeft() + this.dividerInset;
                int paintToX = child.getRight() - this.dividerInset;
                canvas.drawLine(paintFromX, paintY, paintToX, paintY, this.paint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The same padding on every side of every cell, which is the gap the divider lines fill.
        outRect.set(this.dividerWidth, this.dividerWidth, this.dividerWidth, this.dividerWidth);
    }
}
