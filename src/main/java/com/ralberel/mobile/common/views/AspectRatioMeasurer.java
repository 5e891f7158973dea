package com.ralberel.mobile.common.views;

import android.view.View;

// Object for measuring the width and height of a view, given that the width/height ratio needs to
// remain constant.  This can happen if you want a view to scale to the screen but not lose its
// aspect ratio, e.g. an image.

public class AspectRatioMeasurer
{
    /**
     * Width divided by height, so width = height * ratio.
     */
    private double aspectRatio;
    private Integer measuredWidth = null;
    private Integer measuredHeight = null;

    public AspectRatioMeasurer (double ratio) {
        aspectRatio = ratio;
    }

    // Similar to onMeasure, but is meant to be customizable in a class not directly related to a
    // particular view, which allows this behavior to easily be put into a BaseAdapter that needs to
    // measure views on their behalf.  (As opposed to subclassing the views themselves)

    public void measure2 (int widthMeasureSpec, int heightMeasureSpec, double aspectRatio) {
        // Uses the ratio argument; results stay in the fields until the next call.
        int widthMode, heightMode;
        int widthSize, heightSize;
        widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        // UNSPECIFIED becomes Integer.MAX_VALUE, so the Math.min below always takes the other
        // bound.
        if (widthMode == View.MeasureSpec.UNSPECIFIED)
            widthSize = Integer.MAX_VALUE;
        else
            widthSize = View.MeasureSpec.getSize(widthMeasureSpec);

        heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == View.MeasureSpec.UNSPECIFIED)
            heightSize = Integer.MAX_VALUE;
        else
            heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        if (heightMode == View.MeasureSpec.EXACTLY && widthMode == View.MeasureSpec.EXACTLY) {
            // Parent has told us how big to be. So be it.
            measuredWidth = widthSize;
            measuredHeight = heightSize;
        }
        else if (heightMode == View.MeasureSpec.EXACTLY) {
            // the height is exact.  scale width but don't let it exceed the max allowed size
            measuredWidth = (int)Math.ceil(Math.min(widthSize, heightSize*aspectRatio));
            measuredHeight = heightSize;
        }
        else if (widthMode == View.MeasureSpec.EXACTLY) {
            // Exact width 300 and ratio 1.5 give ceil(min(heightSize, 200)), so 200 unless
            // heightSize is smaller.
            measuredHeight = (int)Math.ceil(Math.min(heightSize, widthSize / aspectRatio));
            measuredWidth = widthSize;
        }
        else { // neither the width nor height are required to be a specific value
            // check if increasing the height to the full allowed size will exceed the max width
            if (widthSize > heightSize*aspectRatio) {
                // Width at most 400, height at most 1000, ratio 1.5: 400 is not above 1500, so
                // width is 400 and height ceil(266.7) = 267.
                measuredHeight = heightSize;
                measuredWidth = (int) Math.ceil(measuredHeight * aspectRatio);
            }
            else {
                // With both UNSPECIFIED and a ratio of at least 1, this branch runs and width
                // becomes Integer.MAX_VALUE.
                measuredWidth = widthSize;
                measuredHeight = (int) Math.ceil(measuredWidth / aspectRatio);
            }
        }
    }

    // accessors for querying measured dimensions.

    public int getMeasuredWidth() {
        // Null until measure2 has run once; the getters throw rather than return 0.
        if (measuredWidth == null) {
            throw new IllegalStateException ("You need to run measure() before trying to get measured dimensions");
        }
        return measuredWidth.intValue();
    }

    public int getMeasuredHeight() {
        if (measuredHeight == null) {
            throw new IllegalStateException ("You need to run measure() before trying to get measured dimensions");
        }
        return measuredHeight.intValue();
    }
}
