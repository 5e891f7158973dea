package com.ralberel.mobile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewAnimator;

/**
 * Test setup (robolectric.properties): Robolectric's ShadowViewAnimator keeps the displayed child in a field of its
 * own, while Android's ViewSwitcher.getNextView reads Android's, which stays 0; so every other
 * ImageSwitcher.setImageDrawable went into the shown child and then showed the empty one (the home's city background
 * after choosing another city). Here the next view is the one after the shadow's displayed child, as on a device.
 */
@Implements(ViewSwitcher.class)
public class ShadowViewSwitcherNext extends ShadowViewAnimator {
    @Implementation
    protected View getNextView() {
        return ((ViewGroup) realView).getChildAt(getDisplayedChild() == 0 ? 1 : 0);
    }
}
