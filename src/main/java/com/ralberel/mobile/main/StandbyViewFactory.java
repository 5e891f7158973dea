package com.ralberel.mobile.main;

import android.view.View;
import android.widget.ViewSwitcher;

/**
 * ViewSwitcher factory that supplies each new child view by calling refresh on the StandbyActivity
 * given to create.
 */
final class StandbyViewFactory implements ViewSwitcher.ViewFactory {
    private final StandbyActivity activity;

    private StandbyViewFactory(StandbyActivity activity) {
        this.activity = activity;
    }

    public static ViewSwitcher.ViewFactory create(StandbyActivity activity) {
        return new StandbyViewFactory(activity);
    }

    @Override
    public View makeView() {
        return this.activity.refresh();
    }
}
