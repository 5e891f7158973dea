/*
 * Image switcher that can limit its drawing to a rectangle. setClipRect stores the rectangle and
 * redraws, and onDraw intersects the canvas clip with it before normal drawing.
 */
package com.ralberel.mobile.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.ImageSwitcher;

public class ClipImageSwitcher extends ImageSwitcher {
	private Rect clipRect;
	public ClipImageSwitcher(Context context) {
		super(context);
	}

	public ClipImageSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// ViewGroup subclasses skip onDraw by default, so clearing the flag is what lets the clip
		// step in onDraw run.
		setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(clipRect != null) {
			canvas.clipRect(clipRect, Region.Op.INTERSECT);
		}
		super.onDraw(canvas);
	}

	public void setClipRect(Rect clip) {
		this.clipRect = clip;
		invalidate();
	}
}
