/*
 * Spaces and colours the gaps between cells of a RecyclerView driven by a GridLayoutManager. Each
 * cell gets halfSpace on every side that faces another cell and nothing on the grid's outer edges,
 * so two neighbours together leave about the full spacing. onDraw fills those same strips with the
 * paint colour. Both callbacks refresh the shared span, item and row fields from the layout
 * manager and adapter before the row and column helpers read them.
 */
package com.ralberel.mobile.common.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpace;
    private final Paint paint;

    private int spanCount;
    private int rowCount;
    private int itemCount;
    private GridLayoutManager.SpanSizeLookup spanSizeLookup;
    private GridLayoutManager layoutManager;

    public GridSpacingItemDecoration(int spacing, int color) {
        // Rounding up keeps odd spacings from shrinking: spacing 5 gives halfSpace 3, leaving 6
        // between neighbours.
        halfSpace = (int) Math.ceil(spacing / 2.0);
        paint = new Paint();
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect out, View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        // A negative layout position, such as NO_POSITION, leaves the offsets untouched.
        if (position < 0) return;

        layoutManager = (GridLayoutManager) parent.getLayoutManager();
        spanSizeLookup = layoutManager.getSpanSizeLookup();
        spanCount = layoutManager.getSpanCount();
        itemCount = parent.getAdapter().getItemCount();
        // The span group of the last adapter item is the last row index, so adding 1 gives the row
        // count. For example, 7 single-span items in 3 columns end in group 2, giving 3 rows.
        rowCount = spanSizeLookup.getSpanGroupIndex(
                itemCount - 1, spanCount) + 1;

        if (!isFirstRow(position)) out.top = halfSpace;
        if (!isFirstColumn(position)) out.left = halfSpace;
        if (!isLastColumn(position)) out.right = halfSpace;
        if (!isLastRow(position)) out.bottom = halfSpace;
    }

    private boolean isFirstRow(int position) {
        return spanSizeLookup.getSpanGroupIndex(position, spanCount) == 0;
    }

    private boolean isFirstColumn(int position) {
        return spanSizeLookup.getSpanIndex(position, spanCount) == 0;
    }

    /**
     * A cell is in the last column when it ends on the final span; with 4 spans, a cell of span
     * size 2 at span index 2 qualifies.
     */
    private boolean isLastColumn(int position) {
        return spanSizeLookup.getSpanIndex(position, spanCount) ==
                spanCount - spanSizeLookup.getSpanSize(position);
    }

    private boolean isLastRow(int position) {
        return spanSizeLookup.getSpanGroupIndex(position, spanCount) == rowCount - 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // itemCount is set only by getItemOffsets or by a previous pass here, so nothing is drawn
        // until one of those has seen a non-empty adapter.
        if(itemCount <= 0) return;

        layoutManager = (GridLayoutManager) parent.getLayoutManager();
        spanSizeLookup = layoutManager.getSpanSizeLookup();
        spanCount = layoutManager.getSpanCount();
        itemCount = parent.getAdapter().getItemCount();
        rowCount = spanSizeLookup.getSpanGroupIndex(itemCount - 1, spanCount) + 1;

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildLayoutPosition(child);
            if(position == RecyclerView.NO_POSITION || position < 0) continue;

            if (!isFirstRow(position)) drawTopSpace(c, child);
            if (!isFirstColumn(position)) drawLeftSpace(c, child);
            if (!isLastColumn(position)) drawRightSpace(c, child);
            if (!isLastRow(position)) drawBottomSpace(c, child);
        }
    }

    /**
     * The top strip, like the bottom one, extends halfSpace past both sides, so the two cover the
     * corner squares where row and column gaps meet.
     */
    private void drawTopSpace(Canvas c, View child) {
        c.drawRect(
                child.getLeft() - halfSpace,
                child.getTop() - halfSpace,
                child.getRight() + halfSpace,
                child.getTop(),
                paint);
    }

    private void drawLeftSpace(Canvas c, View child) {
        c.drawRect(
                child.getLeft() - halfSpace,
                child.getTop(),
                child.getLeft(),
                child.getBottom(),
                paint);
    }

    private void drawRightSpace(Canvas c, View child) {
        c.drawRect(
                child.getRight(),
                child.getTop(),
                child.getRight() + halfSpace,
                child.getBottom(),
                paint);
    }

    private void drawBottomSpace(Canvas c, View child) {
        c.drawRect(
                child.getLeft() - halfSpace,
                child.getBottom(),
                child.getRight() + halfSpace,
                child.getBottom() + halfSpace,
                paint);
    }
}
