/*
 * Static helpers that remove a global-layout listener, run a task once after the next layout, and
 * set a view's background.
 */
package com.ralberel.mobile.common.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * View helpers across API levels.
 */
public class ViewUtils {

    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    /**
     * Runs the task once, after the view's next layout pass.
     */
    public static void runAfterLayout(final View view, final Runnable task) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself before running the task, so the task runs at most
                // once, even if it causes another layout.
                removeOnGlobalLayoutListener(view, this);
                task.run();
            }
        });
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }
}
