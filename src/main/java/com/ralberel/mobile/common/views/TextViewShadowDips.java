/*
 * TextView that reads four styleable values (shadow radius, x offset, y offset and colour) as
 * dimensions, so they can be given in dp, and applies them as a text shadow. A colour of 0, which
 * is also the default when the attribute is unset, clears any shadow instead.
 */
package com.ralberel.mobile.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import by.catalog.R;

public class TextViewShadowDips extends TextView {

    public TextViewShadowDips(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray textAttr = context.obtainStyledAttributes(attrs,
                R.styleable.TextViewShadowDips);

        float shadowRadius = textAttr.getDimension(0, 0);
        float shadowDx = textAttr.getDimension(1, 0);
        float shadowDy = textAttr.getDimension(2, 0);
        int shadowColor = textAttr.getColor(3, 0);

        if (shadowColor != 0) {
            setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        } else {
            getPaint().clearShadowLayer();
        }

        textAttr.recycle();
    }
}
