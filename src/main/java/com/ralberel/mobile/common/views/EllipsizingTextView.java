/*
 * Text view that cuts its text to a maximum line count and ends it with "..." after the last whole
 * word that fits. onTextChanged keeps the full text in fullText and marks the view dirty, and
 * setMaxLines marks it dirty too. onDraw then rebuilds the shortened text lazily through
 * ellipsize, which measures candidates with off-screen layouts from buildLayout. The settingText
 * flag stops ellipsize's own setText from overwriting fullText, and listeners in the list hear
 * each flip of the ellipsized state.
 */
package com.ralberel.mobile.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Ellipsizes the text view using custom logic to insert "..." right after the last word in text if it had to be truncated.
 */
public class EllipsizingTextView extends TextView {
	private final List<BooleanListener> listeners = new ArrayList<BooleanListener>();
	/**
	 * -1 means no line limit, and ellipsize then shows fullText as is; only the two-argument
	 * constructor reads the attribute, so the other constructors start here.
	 */
	private int maxLines = -1;
	private float lineSpacingMultiplier = 1.0f;
	private float lineSpacingExtra = 0.0f;
	private String fullText;
	private boolean needsEllipsize;
	private boolean settingText;
	private boolean ellipsized;

	public EllipsizingTextView(Context context) {
		super(context);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a =
				context.obtainStyledAttributes(attrs, new int[] { android.R.attr.maxLines});
		// Defaults to 2 lines when the layout gives no maxLines attribute.
		setMaxLines(a.getInt(0, 2));
		a.recycle();
	}

	public EllipsizingTextView(Context context,
							AttributeSet attrs,
							int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setEllipsize(TextUtils.TruncateAt where) {
		// Ellipsize settings are not respected
	}

	@Override
	public void setMaxLines(int maxlines) {
		super.setMaxLines(maxlines);
		this.maxLines = maxlines;
		needsEllipsize = true;
	}

	@Override
	public int getMaxLines() {
		return maxLines;
	}

	@Override
	public void setLineSpacing(float add, float mult) {
		this.lineSpacingExtra = add;
		this.lineSpacingMultiplier = mult;
		super.setLineSpacing(add, mult);
	}

	@Override
	protected void onTextChanged(CharSequence text,
								int start,
								int lengthBefore,
								int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore,
				lengthAfter);
		if (!settingText) {
			// Only outside text changes reach here, so fullText always holds the untruncated text
			// and not a shortened copy.
			fullText = text.toString();
			needsEllipsize = true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// We create the ellipsized text lazily
		if (needsEllipsize) {
			// Turns off the platform ellipsizing so it does not truncate on top of the custom
			// logic below.
			super.setEllipsize(null);
			ellipsize();
		}
		super.onDraw(canvas);
	}

	private void ellipsize() {
		// Ellipsize text to fit into maximum line
		// count
		int maxLines = getMaxLines();
		boolean ellipsized = false;
		String workingText = fullText;
		if (maxLines != -1) {
			Layout layout = buildLayout(workingText);
			if (layout.getLineCount() > maxLines) {
				// Cuts at the end of the last allowed line and trims whitespace; for example,
				// maxLines 2 keeps the text up to getLineEnd(1).
				workingText =
						fullText.substring(0, layout.getLineEnd(maxLines - 1)).trim();
				// Drops whole words from the end until text plus "..." fits; if no space is left,
				// the loop stops and the text is kept as it is.
				while (buildLayout(workingText + "...").getLineCount() > maxLines) {
					int lastSpace = workingText.lastIndexOf(' ');
					if (lastSpace == -1) {
						break;
					}
					workingText = workingText.substring(0, lastSpace);
				}
				workingText = workingText + "...";
				ellipsized = true;
			}
		}
		if (!workingText.equals(getText())) {
			// Brackets the call so onTextChanged skips updating fullText; the finally block resets
			// the flag even if setText throws.
			settingText = true;
			try {
				setText(workingText);
			} finally {
				settingText = false;
			}
		}
		needsEllipsize = false;
		// Listeners are told only when the ellipsized state changes, not on every redraw.
		if (ellipsized != this.ellipsized) {
			this.ellipsized = ellipsized;
			for (BooleanListener listener : listeners) {
				listener.onValueChanged(ellipsized);
			}
		}
	}

	private Layout buildLayout(String workingText) {
		// Width is the view width minus horizontal padding, so it only means something after
		// layout; the false argument leaves out the extra font padding above and below.
		return new StaticLayout(workingText,
				getPaint(),
				getWidth() - getPaddingLeft() - getPaddingRight(),
				Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
				lineSpacingExtra, false);
	}

}
