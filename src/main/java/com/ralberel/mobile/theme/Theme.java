/*
 * Contract that themed views read their palette from: colors come back as int values and
 * state-dependent looks as ready Drawables. It extends Serializable, so every implementation must
 * be serializable too; ThemeBase supplies all of these methods from resource ids.
 */
package com.ralberel.mobile.theme;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public interface Theme extends Serializable {
    int getBackgroundColor();
    int getPrimaryColor();
    int getSecondaryColor();
    int getAccentColor();
    int getLinkColor();

    int getDisabledColor();
    int getTextColor();

    int getErrorColor();
    int getSelectedColor();
    Drawable getStateBackground();

    Drawable getStateBackgroundAlt();

    Drawable getInsetBackground();

    int getStrokeColor();

    int getIconColor();
    int getCheckedColor();
    int getActivatedColor();
    Drawable getFocusedBackground();

    Drawable getActivatedBackground();

    Drawable getRippleBackground();
    int getHoverColor();

    int getWarningColor();
    int getSuccessColor();
}
