/*
 * Draws an endlessly moving stripe by tiling one bitmap across the view and shifting the tiles 3
 * pixels further on each frame. The view's natural size is one tile, and onSizeChanged sets
 * repeatCount to cover the width. onDraw advances offset and calls postInvalidate, so drawing
 * continues as long as the view is drawn.
 */
package com.ralberel.mobile.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import com.ralberel.mobile.R;

public class ProgressBarLine extends View {
    private Bitmap bitmap;
    private int bitmapWidth, bitmapHeight;
    private int repeatCount;
    private Paint p;
    private int offset;

    public ProgressBarLine(Context context) {
        super(context);
        initialize();
    }

    public ProgressBarLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ProgressBarLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        // tiled drawable resource
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.progress_bar_tile );
        bitmapWidth=bitmap.getWidth();
        bitmapHeight=bitmap.getHeight();
        p = new Paint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(bitmapWidth, widthMeasureSpec);
        int height = resolveSize(bitmapHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // One tile per full width plus two, covering the tile that starts left of the view and the
        // partial tile on the right; width 100 with 30-pixel tiles gives 5.
        repeatCount = w/bitmapWidth + 2;
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);

        offset = (offset + 3) % bitmapWidth;

        int x;
        for (int rep=0; rep<repeatCount; rep++) {
            // Starting at rep minus 1 puts the first tile one width to the left, filling the gap
            // that offset opens at the left edge.
            x = (rep-1)*bitmapWidth + offset;
            c.drawBitmap(bitmap, x, 0, p);
        }

        postInvalidate();
    }
}
