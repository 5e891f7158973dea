/*
 * Frame layout whose foreground is a solid color. setForegroundColor stores the color and installs
 * a matching ColorDrawable, and getForegroundColor returns the stored value.
 */
package com.ralberel.mobile.common.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ForegroundFrameLayout extends FrameLayout {
	/**
	 * Starts at 0 and is not updated by a plain setForeground call or by XML.
	 */
	private int foregroundColor = 0;

	public ForegroundFrameLayout(Context context) {
		super(context);
	}

	public ForegroundFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ForegroundFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setForegroundColor(int color) {
		this.foregroundColor = color;
		setForeground(new ColorDrawable(color));
	}

	public int getForegroundColor() {
		return foregroundColor;
	}
}
