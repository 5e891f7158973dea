/*
 * Frame layout that, once an aspect ratio is known, forces itself and its children to a size
 * chosen by AspectRatioMeasurer. The ratio comes from a styled float attribute or, failing that,
 * from reference width over reference height. Without either it measures as a plain FrameLayout.
 */
package com.ralberel.mobile.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import by.a.a.StyleableIds;

public class FrameLayoutFixedAspectRatio extends FrameLayout {
	private AspectRatioMeasurer aspectRatioHelper = new AspectRatioMeasurer(1.0);
	private double aspectRatio;

	public FrameLayoutFixedAspectRatio(Context context) {
		super(context);
	}

	public FrameLayoutFixedAspectRatio(Context context, AttributeSet attrs) {
		super(context, attrs);
		final TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.FrameLayoutFixedAspectRatio);
		aspectRatio = a.getFloat(1, 0.0f);

		// if the aspectRatio is still 0 - try to look for the reference dimensions defining the aspect ratio
		if (aspectRatio == 0) {
			int referenceWidth = a.getDimensionPixelOffset(2, 0);
			int referenceHeight = a.getDimensionPixelOffset(0, 0);
			if (referenceWidth > 0 && referenceHeight > 0) {
				// For example, a reference of 320 by 240 gives a ratio of about 1.33.
				aspectRatio = referenceWidth / (double) referenceHeight;
			}
		}
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(aspectRatio != 0.0d) {
			aspectRatioHelper.measure2(widthMeasureSpec, heightMeasureSpec, aspectRatio);
			// EXACTLY specs make FrameLayout measure its children inside the computed size.
			super.onMeasure(MeasureSpec.makeMeasureSpec(aspectRatioHelper.getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(aspectRatioHelper.getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
		else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
