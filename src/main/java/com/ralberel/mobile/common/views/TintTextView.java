/*
 * TextView that colour-multiplies its compound drawables. A non-zero tintColor applies to all four
 * sides and takes precedence; otherwise each side uses its own colour, and a side whose colour is
 * 0 keeps its drawable as given. readAttributes loads the colours, and the overridden
 * setCompoundDrawables applies them each time drawables are set.
 */
package com.ralberel.mobile.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import by.catalog.R;

public class TintTextView extends TextView {
    private int tintColor;
    private int leftColor;
    private int rightColor;
    private int topColor;
    private int bottomColor;

    /**
     * Built without attributes, every colour stays 0 and drawables pass through unchanged.
     */
    public TintTextView (Context context) {
        super(context);
    }

    public TintTextView (Context context, AttributeSet attrs) {
        super (context, attrs);
        readAttributes(context, attrs);
    }

    public TintTextView (Context context, AttributeSet attrs, int defStyle) {
        super (context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes (Context context, AttributeSet attrs) {
        TypedArray textAttrs = context.obtainStyledAttributes(attrs,
                R.styleable.TintTextView);

        tintColor = textAttrs.getColor(0, 0);
        leftColor = textAttrs.getColor(1, 0);
        rightColor = textAttrs.getColor(2, 0);
        topColor = textAttrs.getColor(3, 0);
        bottomColor = textAttrs.getColor(4, 0);

        textAttrs.recycle();

        // Drawables set while the base constructor ran saw every colour still at 0 and stayed
        // untinted; setting them again now applies the colours that were just read.
        if ((tintColor != 0) || (leftColor != 0) || (rightColor != 0) ||
                (topColor != 0) || (bottomColor != 0)) {
            // if at least one of these colors has been set, then we need to reapply the drawables
            // to test for new tint
            Drawable[] drawables = getCompoundDrawables();
            setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }

    /**
     * Sides passed as null are skipped.
     */
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // ensure the shared drawable is not modified
        if (left != null && ((tintColor != 0) || (leftColor != 0))) {
            left = left.mutate();
            // MULTIPLY scales each colour channel, so a white icon takes the tint exactly while
            // black stays black.
            left.setColorFilter((tintColor != 0) ? tintColor : leftColor, PorterDuff.Mode.MULTIPLY);
        }

        if (top != null && ((tintColor != 0) || (topColor != 0))) {
            top = top.mutate();
            top.setColorFilter((tintColor != 0) ? tintColor : topColor, PorterDuff.Mode.MULTIPLY);
        }

        if (right != null && ((tintColor != 0) || (rightColor != 0))) {
            right = right.mutate();
            right.setColorFilter((tintColor != 0) ? tintColor : rightColor, PorterDuff.Mode.MULTIPLY);
        }

        if (bottom != null && ((tintColor != 0) || (bottomColor != 0))) {
            bottom = bottom.mutate();
            bottom.setColorFilter((tintColor != 0) ? tintColor : bottomColor, PorterDuff.Mode.MULTIPLY);
        }

        // Sets the drawables to be use in the standard TextView class, but since we've already
        // modified the drawables, their filters will remain intact
        super.setCompoundDrawables(left, top, right, bottom);
    }
}
