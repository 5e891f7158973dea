/*
 * Image view that, once an aspect ratio is set, takes its measured size from AspectRatioMeasurer
 * instead of from the image. The ratio comes from a styled float attribute, from reference width
 * over reference height, or from setAspectRatio. A ratio of zero keeps normal ImageView measuring.
 */
package com.ralberel.mobile.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import by.a.a.StyleableIds;

public class ImageViewFixedAspectRatio extends ImageView {
	private AspectRatioMeasurer aspectRatioHelper = new AspectRatioMeasurer(1.0);
	private double aspectRatio;

	public ImageViewFixedAspectRatio(Context context) {
		super(context);
	}

	public ImageViewFixedAspectRatio(Context context, AttributeSet attrs) {
		super(context, attrs);
		final TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.ImageViewFixedAspectRatio);
		aspectRatio = a.getFloat(1, 0.0f);

		// if the aspectRatio is still 0 - try to look for the reference dimensions defining the aspect ratio
		if(aspectRatio == 0) {
			int referenceWidth = a.getDimensionPixelOffset(2, 0);
			int referenceHeight = a.getDimensionPixelOffset(0, 0);
			if(referenceWidth > 0 && referenceHeight > 0) {
				aspectRatio = referenceWidth /(double)referenceHeight;
			}
		}
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(aspectRatio != 0.0d) {
			aspectRatioHelper.measure2(widthMeasureSpec, heightMeasureSpec, aspectRatio);
			// Sets the size directly without calling super.onMeasure, so the drawable's own size
			// plays no part.
			setMeasuredDimension(aspectRatioHelper.getMeasuredWidth(), aspectRatioHelper.getMeasuredHeight());
		}
		else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void setAspectRatio(double aspectRatio) {
		// Does not request layout, so the new ratio takes effect only on the next measure pass.
		this.aspectRatio = aspectRatio;
	}
}
