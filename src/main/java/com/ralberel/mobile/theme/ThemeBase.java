/*
 * Template for themes: concrete subclasses only name color resource ids, and each public getter
 * pairs with one abstract hook, resolving its id through the resources of
 * CatalogApplication.getInstance() at call time with nothing cached. The drawable getters combine
 * several of these colors into a new StateListDrawable or inset rectangle on every call, so each
 * caller gets its own drawable object. Some getters, such as those for hint, pressed, inset,
 * focused and ripple colors, are public here but absent from Theme, so callers need a ThemeBase
 * reference to reach them.
 */
package com.ralberel.mobile.theme;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.StateSet;

import com.ralberel.mobile.CatalogApplication;
import com.ralberel.mobile.R;

import java.io.Serializable;

public abstract class ThemeBase implements Theme, Serializable {
    public ThemeBase() {}

    @Override
    public int getBackgroundColor() {
        return resolveColor(getBackgroundColorRes());
    }

    protected abstract int getBackgroundColorRes();

    @Override
    public int getPrimaryColor() {
        return resolveColor(getPrimaryColorRes());
    }

    protected abstract int getPrimaryColorRes();

    @Override
    public int getSecondaryColor() {
        return resolveColor(getSecondaryColorRes());
    }

    protected abstract int getSecondaryColorRes();

    @Override
    public int getAccentColor() {
        return resolveColor(getAccentColorRes());
    }

    protected abstract int getAccentColorRes();

    @Override
    public int getTextColor() {
        return resolveColor(getTextColorRes());
    }

    protected abstract int getTextColorRes();

    @Override
    public int getDisabledColor() {
        return resolveColor(getDisabledColorRes());
    }

    protected abstract int getDisabledColorRes();

    public int getHintColor() {
        return resolveColor(getHintColorRes());
    }

    protected abstract int getHintColorRes();

    public int getPressedColor() {
        return resolveColor(getPressedColorRes());
    }

    protected abstract int getPressedColorRes();

    @Override
    public int getSelectedColor() {
        return resolveColor(getSelectedColorRes());
    }

    protected abstract int getSelectedColorRes();

    /**
     * StateListDrawable uses the first entry whose states match, so order matters: pressed beats
     * selected when both hold, and WILD_CARD, which matches any state, must stay last or it would
     * hide every entry after it.
     */
    @Override
    public Drawable getStateBackground() {
        StateListDrawable stateBackground = new StateListDrawable();
        stateBackground.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(getPressedColor()));
        stateBackground.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(getSelectedColor()));
        stateBackground.addState(StateSet.WILD_CARD, new ColorDrawable(getDisabledColor()));

        return stateBackground;
    }

    /**
     * Same layout as getStateBackground, but the catch-all entry uses the hint color instead of
     * the disabled color.
     */
    @Override
    public Drawable getStateBackgroundAlt() {
        StateListDrawable stateBackgroundAlt = new StateListDrawable();
        stateBackgroundAlt.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(getPressedColor()));
        stateBackgroundAlt.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(getSelectedColor()));
        stateBackgroundAlt.addState(StateSet.WILD_CARD, new ColorDrawable(getHintColor()));

        return stateBackgroundAlt;
    }

    public int getInsetColor() {
        return resolveColor(getInsetColorRes());
    }

    protected abstract int getInsetColorRes();

    @Override
    public Drawable getInsetBackground() {
        return createInsetSwatch(getInsetColor());
    }

    @Override
    public int getStrokeColor() {
        return resolveColor(getStrokeColorRes());
    }

    protected abstract int getStrokeColorRes();

    @Override
    public int getIconColor() {
        return resolveColor(getIconColorRes());
    }

    protected abstract int getIconColorRes();

    @Override
    public int getCheckedColor() {
        return resolveColor(getCheckedColorRes());
    }

    protected abstract int getCheckedColorRes();

    public int getDisabledTextColor() {
        return resolveColor(getDisabledTextColorRes());
    }

    protected abstract int getDisabledTextColorRes();

    public int getFocusedColor() {
        return resolveColor(getFocusedColorRes());
    }

    protected abstract int getFocusedColorRes();

    @Override
    public int getActivatedColor() {
        return resolveColor(getActivatedColorRes());
    }

    protected abstract int getActivatedColorRes();

    /**
     * Follows the same first-match order with another palette: the focused color when pressed, the
     * activated color when selected, the checked color otherwise.
     */
    @Override
    public Drawable getFocusedBackground() {
        StateListDrawable stateBackground = new StateListDrawable();
        stateBackground.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(getFocusedColor()));
        stateBackground.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(getActivatedColor()));
        stateBackground.addState(StateSet.WILD_CARD, new ColorDrawable(getCheckedColor()));

        return stateBackground;
    }

    /**
     * Like getFocusedBackground, except that the catch-all fill is the disabled text color.
     */
    @Override
    public Drawable getActivatedBackground() {
        StateListDrawable stateBackgroundAlt = new StateListDrawable();
        stateBackgroundAlt.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(getFocusedColor()));
        stateBackgroundAlt.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(getActivatedColor()));
        stateBackgroundAlt.addState(StateSet.WILD_CARD, new ColorDrawable(getDisabledTextColor()));

        return stateBackgroundAlt;
    }

    public int getRippleColor() {
        return resolveColor(getRippleColorRes());
    }

    protected abstract int getRippleColorRes();

    /**
     * Shares createInsetSwatch with getInsetBackground, so the ripple background is the same inset
     * rectangle shape in the ripple color.
     */
    @Override
    public Drawable getRippleBackground() {
        return createInsetSwatch(getRippleColor());
    }

    @Override
    public int getHoverColor() {
        return resolveColor(getHoverColorRes());
    }

    protected abstract int getHoverColorRes();

    @Override
    public int getErrorColor() {
        return resolveColor(getErrorColorRes());
    }

    protected abstract int getErrorColorRes();

    // Solid rectangle of the given color, inset horizontally on both sides
    private Drawable createInsetSwatch(int swatchColor) {
        RectShape rectangle = new RectShape();
        ShapeDrawable swatch = new ShapeDrawable(rectangle);
        swatch.getPaint().setColor(swatchColor);

        // The inset is read on each call, and getDimensionPixelOffset truncates to whole pixels;
        // for example, 5dp at density 1.5 gives 7 px on the left and right and none on the top or
        // bottom.
        int inset = CatalogApplication.getInstance().getResources()
                .getDimensionPixelOffset(R.dimen.default_ripple_inset);

        return new InsetDrawable(swatch, inset, 0, inset, 0);
    }

    @Override
    public int getLinkColor() {
        return resolveColor(getLinkColorRes());
    }

    protected abstract int getLinkColorRes();

    @Override
    public int getWarningColor() {
        return resolveColor(getWarningColorRes());
    }

    protected abstract int getWarningColorRes();

    @Override
    public int getSuccessColor() {
        return resolveColor(getSuccessColorRes());
    }

    protected abstract int getSuccessColorRes();

    /**
     * Every color getter funnels through here; an id with no color resource makes getColor throw
     * Resources.NotFoundException instead of returning a default.
     */
    private static int resolveColor(int colorRes) {
        return CatalogApplication.getInstance().getResources().getColor(colorRes);
    }
}
