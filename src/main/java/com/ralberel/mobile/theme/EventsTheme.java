/*
 * Color set that ThemeFactory returns for the EVENTS view type, mapping each ThemeBase hook to an
 * events_ prefixed color resource id. ThemeBase looks each id up on every getter call, so changing
 * a value here changes every color and state drawable derived from it, with no other code to
 * update.
 */
package com.ralberel.mobile.theme;

import com.ralberel.mobile.R;

import java.io.Serializable;

public class EventsTheme extends ThemeBase implements Serializable {
    public EventsTheme() {
        super();
    }

    @Override
    protected int getBackgroundColorRes() {
        return R.color.events_background_color;
    }

    @Override
    protected int getPrimaryColorRes() {
        return R.color.events_primary_color;
    }

    @Override
    protected int getSecondaryColorRes() {
        return R.color.events_secondary_color;
    }

    @Override
    protected int getAccentColorRes() {
        return R.color.events_accent_color;
    }

    @Override
    protected int getTextColorRes() {
        return R.color.events_text_color;
    }

    @Override
    protected int getDisabledColorRes() {
        return R.color.events_disabled_color;
    }

    @Override
    protected int getHintColorRes() {
        return R.color.events_hint_color;
    }

    @Override
    protected int getPressedColorRes() {
        return R.color.events_pressed_color;
    }

    /**
     * Fill for the selected state in getStateBackground and getStateBackgroundAlt, used only when
     * the view is not also pressed.
     */
    @Override
    protected int getSelectedColorRes() {
        return R.color.events_selected_color;
    }

    /**
     * Inset background color; ThemeBase insets it horizontally by the default_ripple_inset
     * dimension.
     */
    @Override
    protected int getInsetColorRes() {
        return R.color.events_inset_color;
    }

    @Override
    protected int getStrokeColorRes() {
        return R.color.events_stroke_color;
    }

    @Override
    protected int getIconColorRes() {
        return R.color.events_icon_color;
    }

    /**
     * Catch-all fill of the focused background when neither the pressed nor the selected entry
     * matches.
     */
    @Override
    protected int getCheckedColorRes() {
        return R.color.events_checked_color;
    }

    @Override
    protected int getDisabledTextColorRes() {
        return R.color.events_disabled_text_color;
    }

    @Override
    protected int getFocusedColorRes() {
        return R.color.events_focused_color;
    }

    /**
     * Selected-state fill in both the focused and the activated backgrounds.
     */
    @Override
    protected int getActivatedColorRes() {
        return R.color.events_activated_color;
    }

    @Override
    protected int getRippleColorRes() {
        return R.color.events_ripple_color;
    }

    @Override
    protected int getHoverColorRes() {
        return R.color.events_hover_color;
    }

    @Override
    protected int getErrorColorRes() {
        return R.color.events_error_color;
    }

    @Override
    protected int getLinkColorRes() {
        return R.color.events_link_color;
    }

    @Override
    protected int getWarningColorRes() {
        return R.color.events_warning_color;
    }

    @Override
    protected int getSuccessColorRes() {
        return R.color.events_success_color;
    }
}
