package by.a.a;

import com.ralberel.mobile.R;

/**
 * Styleable attribute arrays read by AutoResizeTextView, ImageViewFixedAspectRatio and FrameLayoutFixedAspectRatio.
 */
public final class StyleableIds
{
	public static final int[] AutoResizeTextView = R.styleable.AutoResizeTextView;
	public static final int[] ImageViewFixedAspectRatio = R.styleable.ImageViewFixedAspectRatio;
	public static final int[] FrameLayoutFixedAspectRatio = R.styleable.FrameLayoutFixedAspectRatio;
}
