/*
 * Default color set for themes: each override returns an R.color resource id for one of
 * ThemeBase's abstract hooks, and ThemeBase turns that id into a color or drawable when its public
 * getters are called. The class holds no state, and ThemeFactory builds it reflectively through
 * getConstructor, which only finds public constructors, so the no-argument constructor must stay
 * public.
 */
package com.ralberel.mobile.theme;

import com.ralberel.mobile.R;

import java.io.Serializable;

public class DefaultTheme extends ThemeBase implements Serializable {
    public DefaultTheme() {
        super();
    }

    @Override
    protected int getBackgroundColorRes() {
        return R.color.background_color;
    }

    @Override
    protected int getPrimaryColorRes() {
        return R.color.primary_color;
    }

    @Override
    protected int getSecondaryColorRes() {
        return R.color.secondary_color;
    }

    @Override
    protected int getAccentColorRes() {
        return R.color.accent_color;
    }

    @Override
    protected int getTextColorRes() {
        return R.color.text_color;
    }

    /**
     * Also the catch-all fill of ThemeBase's getStateBackground, shown when the view is neither
     * pressed nor selected.
     */
    @Override
    protected int getDisabledColorRes() {
        return R.color.disabled_color;
    }

    @Override
    protected int getHintColorRes() {
        return R.color.hint_color;
    }

    @Override
    protected int getPressedColorRes() {
        return R.color.pressed_color;
    }

    @Override
    protected int getSelectedColorRes() {
        return R.color.selected_color;
    }

    /**
     * ThemeBase draws this as a rectangle inset on the left and right, not as a flat color.
     */
    @Override
    protected int getInsetColorRes() {
        return R.color.inset_color;
    }

    @Override
    protected int getStrokeColorRes() {
        return R.color.stroke_color;
    }

    @Override
    protected int getIconColorRes() {
        return R.color.icon_color;
    }

    @Override
    protected int getCheckedColorRes() {
        return R.color.checked_color;
    }

    /**
     * Used as the catch-all fill of the activated background drawable.
     */
    @Override
    protected int getDisabledTextColorRes() {
        return R.color.disabled_text_color;
    }

    @Override
    protected int getFocusedColorRes() {
        return R.color.focused_color;
    }

    @Override
    protected int getActivatedColorRes() {
        return R.color.activated_color;
    }

    @Override
    protected int getRippleColorRes() {
        return R.color.ripple_color;
    }

    @Override
    protected int getHoverColorRes() {
        return R.color.hover_color;
    }

    @Override
    protected int getErrorColorRes() {
        return R.color.error_color;
    }

    @Override
    protected int getLinkColorRes() {
        return R.color.link_color;
    }

    @Override
    protected int getWarningColorRes() {
        return R.color.warning_color;
    }

    @Override
    protected int getSuccessColorRes() {
        return R.color.success_color;
    }
}
