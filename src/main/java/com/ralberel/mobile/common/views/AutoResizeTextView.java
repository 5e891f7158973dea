package com.ralberel.mobile.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import by.a.a.StyleableIds;

/**
 * Shrinks the text by binary search between minTextSize and maxTextSize until it fits the laid-out
 * box. At the minimum size it can cut the text and add an ellipsis.
 */
public class AutoResizeTextView extends TextView {

    private SizeChangedListener sizeChangedListener;
	private TextShadowListener resizeListener;

    private boolean needsResize = false;

    // defaults
    private float maxTextSize = 128.0f;
    private float minTextSize = 26.0f;

    // line spacing
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;

    // ellipsis
    private boolean addEllipsis = true;

    // The last text size set on this view, in pixels
    private float originalTextSize;

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // remember the original text size defined for this TextView
        originalTextSize = getTextSize();

        // text size limits from the attributes
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.AutoResizeTextView);
            // Attribute index 0 is the minimum size and index 1 the maximum. Values come back in
            // pixels.
            minTextSize = a.getDimension(0, 26);
            maxTextSize = a.getDimension(1, 128);
            a.recycle();
        }
    }

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int count) {
        needsResize = true;
        // Restore the stored size so the next layout fits the new text from that size.
        resetTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only a real size change forces a refit. The listener is notified on every call.
        if (w != oldw || h != oldh) {
            needsResize = true;
        }
        if(sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(w, h);
        }
    }


    public void setOnSizeChangedListener(SizeChangedListener sizeChangedListener) {
        this.sizeChangedListener = sizeChangedListener;
    }

	public void setOnResizeListener(TextShadowListener resizeListener) {
		this.resizeListener = resizeListener;
	}

    /**
     * Override the set text size to update our internal reference values
     */
    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        // Always stored in pixels. autoFit also goes through this override, so after a fit this
        // holds the fitted size.
        originalTextSize = getTextSize();
    }

    /**
     * Override the set text size to update our internal reference values
     */
    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        originalTextSize = getTextSize();
    }

    /**
     * Override the set line spacing to update our internal reference values
     */
    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        lineSpacingMultiplier = mult;
        lineSpacingExtra = add;
    }

    /**
     * Set the upper text size limit and invalidate the view
     */
    public void setMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
        requestLayout();
        invalidate();
    }

    /**
     * Return upper text size limit
     */
    public float getMaxTextSize() {
        return maxTextSize;
    }

    /**
     * Set the lower text size limit and invalidate the view
     */
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        requestLayout();
        invalidate();
    }

    /**
     * Return lower text size limit
     */
    public float getMinTextSize() {
        return minTextSize;
    }

    /**
     * Set flag to add ellipsis to text that overflows at the smallest text size
     */
    public void setAddEllipsis(boolean addEllipsis) {
        this.addEllipsis = addEllipsis;
    }

    /**
     * Return flag to add ellipsis to text that overflows at the smallest text size
     */
    public boolean getAddEllipsis() {
        return addEllipsis;
    }

    /**
     * Reset the text to the original size
     */
    public void resetTextSize() {
        if (originalTextSize > 0) {
			// Calls super directly so originalTextSize is not overwritten.
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
        }
    }

    /**
     * Resize the text size with default width and height
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed || needsResize) {
            // The limits exclude compound padding, which covers padding plus any compound
            // drawables.
            int widthLimit = (right - left) - getCompoundPaddingLeft()
                    - getCompoundPaddingRight();
            int heightLimit = (bottom - top) - getCompoundPaddingBottom()
                    - getCompoundPaddingTop();
			autoFit(widthLimit, heightLimit);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

	public void autoFit(int availableWidth, int availableHeight) {
		final CharSequence text = getText();

		// If no text or(and) size is <= 0
		if (text == null || text.length() == 0 || availableHeight <= 0 || availableWidth <= 0 || originalTextSize == 0) {
			return;
		}
		TextPaint textPaint = getPaint();
		// This is the size before fitting; it is reported to the resize listener.
		float targetTextSize = textPaint.getTextSize();
		float hi = maxTextSize;
		float lo = minTextSize;
		final float threshold = 1.0f; // How close we have to be

		// What's the size the first time?
		measureHeight(text, textPaint, availableWidth, (lo + hi) / 2);
		// Stops after at most 29 steps or once the range is under 1px. lo only ever moves to a
		// size whose height fits.
		for (int i = 1; i < 30 && hi - lo > threshold; i++) {
			float mid = (hi + lo) / 2;
			int textHeight = measureHeight(text, textPaint, availableWidth, mid);

			if (textHeight <= availableHeight) {
				lo = mid;
			} else {
				hi = mid;
			}
		}
		// Consider the case that doesn't fit even at minTextSize
		float testSize = lo;
		int textHeight = measureHeight(text, textPaint, availableWidth, testSize);

		//If we would like to add the ellipsis:
		if (addEllipsis && testSize == minTextSize &&
				textHeight > availableHeight) {
			// Make a copy of the original TextPaint object for measuring
			TextPaint paintCopy = new TextPaint(textPaint);
			paintCopy.setTextSize(testSize);

			// Draw using a static layout
			StaticLayout layout = new StaticLayout(text, paintCopy, availableWidth,
					Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
					lineSpacingExtra, false);

			// Check that we have a least one line of rendered text
			if (layout.getLineCount() > 0) {
				// Since the line at the specific vertical position would be cut off,
				// we must trim up to the previous line
				int lastLine = layout.getLineForVertical(availableHeight) - 1;
				// If the text would not even fit on a single line, clear it
				if (lastLine < 0) {
					setText("");
				}
				// Otherwise, trim to the previous line and add an ellipsis
				else {
					int start = layout.getLineStart(lastLine);
					int end = layout.getLineEnd(lastLine);
					float ellipsisWidth = paintCopy.measureText("...");
					float textWidth = layout.getLineWidth(lastLine);

					// Remove characters until the line and the ellipsis fit into the width
					while (availableWidth < textWidth + ellipsisWidth) {
						end--;
						textWidth = paintCopy.measureText(text.subSequence(start, end + 1).toString());
					}
					// setText re-enters onTextChanged, which sets needsResize and resets the size.
					// The size and the flag set below override that.
					setText(text.subSequence(0, end) + "...");
				}
			}
		}

		// Apply the fitted text size and re-apply the line spacing
		setTextSize(TypedValue.COMPLEX_UNIT_PX, testSize);
		// The PX call above also replaces originalTextSize with the fitted size.
		setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);

		if(resizeListener != null) {
			resizeListener.onShadowChanged(this, targetTextSize, testSize);
		}

		// Reset force resize flag
		needsResize = false;
	}

    // Set the text size of the text paint object and use a static layout to render text off screen before measuring
    private int measureHeight(
			CharSequence source, TextPaint paint, int width, float textSize) {
        // Make a copy of the original TextPaint object for measuring
        TextPaint paintCopy = new TextPaint(paint);
        // Update the text paint object
        paintCopy.setTextSize(textSize);
        // Draw using a static layout
        StaticLayout staticLayout = new StaticLayout(source, paintCopy,
				width, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
				lineSpacingExtra, true);
        // Measured on a copy of the paint so the view's own paint keeps its size.
        int height = staticLayout.getHeight();

        return height;
    }
}
