/*
 * Color set that ThemeFactory picks for the DISCOUNTS view type: every hook returns a discounts_
 * prefixed color resource id, and ThemeBase resolves those ids through the application resources
 * whenever a color or drawable is requested. No fields are kept, so the one instance ThemeFactory
 * caches can serve every caller.
 */
package com.ralberel.mobile.theme;

import com.ralberel.mobile.R;

import java.io.Serializable;

public class DiscountsTheme extends ThemeBase implements Serializable {
    public DiscountsTheme() {
        super();
    }

    @Override
    protected int getBackgroundColorRes() {
        return R.color.discounts_background_color;
    }

    @Override
    protected int getPrimaryColorRes() {
        return R.color.discounts_primary_color;
    }

    @Override
    protected int getSecondaryColorRes() {
        return R.color.discounts_secondary_color;
    }

    @Override
    protected int getAccentColorRes() {
        return R.color.discounts_accent_color;
    }

    @Override
    protected int getTextColorRes() {
        return R.color.discounts_text_color;
    }

    @Override
    protected int getDisabledColorRes() {
        return R.color.discounts_disabled_color;
    }

    /**
     * Catch-all fill of getStateBackgroundAlt when a view is neither pressed nor selected.
     */
    @Override
    protected int getHintColorRes() {
        return R.color.discounts_hint_color;
    }

    /**
     * Pressed fill in both state-list backgrounds; because ThemeBase lists the pressed state
     * first, this color wins when a view is pressed and selected at once.
     */
    @Override
    protected int getPressedColorRes() {
        return R.color.discounts_pressed_color;
    }

    @Override
    protected int getSelectedColorRes() {
        return R.color.discounts_selected_color;
    }

    @Override
    protected int getInsetColorRes() {
        return R.color.discounts_inset_color;
    }

    @Override
    protected int getStrokeColorRes() {
        return R.color.discounts_stroke_color;
    }

    @Override
    protected int getIconColorRes() {
        return R.color.discounts_icon_color;
    }

    @Override
    protected int getCheckedColorRes() {
        return R.color.discounts_checked_color;
    }

    @Override
    protected int getDisabledTextColorRes() {
        return R.color.discounts_disabled_text_color;
    }

    /**
     * Pressed fill of both the focused and the activated backgrounds built in ThemeBase.
     */
    @Override
    protected int getFocusedColorRes() {
        return R.color.discounts_focused_color;
    }

    @Override
    protected int getActivatedColorRes() {
        return R.color.discounts_activated_color;
    }

    /**
     * Wrapped by ThemeBase in an inset rectangle for the ripple background rather than used as a
     * flat color.
     */
    @Override
    protected int getRippleColorRes() {
        return R.color.discounts_ripple_color;
    }

    @Override
    protected int getHoverColorRes() {
        return R.color.discounts_hover_color;
    }

    @Override
    protected int getErrorColorRes() {
        return R.color.discounts_error_color;
    }

    @Override
    protected int getLinkColorRes() {
        return R.color.discounts_link_color;
    }

    @Override
    protected int getWarningColorRes() {
        return R.color.discounts_warning_color;
    }

    @Override
    protected int getSuccessColorRes() {
        return R.color.discounts_success_color;
    }
}
