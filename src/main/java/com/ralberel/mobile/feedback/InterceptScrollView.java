/*
 * A ScrollView that lets registered child views keep their own touch gestures: for each event it
 * checks, in screen coordinates, whether the touch falls inside any view passed to
 * addInterceptView, and only otherwise uses the normal ScrollView decision.
 */
package com.ralberel.mobile.feedback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class InterceptScrollView extends ScrollView {
    private List<View> interceptViews = new ArrayList<>();

    public InterceptScrollView(Context context) {
        super(context);
    }

    public InterceptScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addInterceptView(View view) {
        interceptViews.add(view);
    }

    /**
     * Returning false leaves the event to the children, so the scroll view does not take over the
     * gesture; every event, including later moves, is tested anew.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (interceptViews.size() > 0) {
            for (View view : interceptViews) {
                if (isPointInView(event.getRawX(), event.getRawY(), view)) {
                    return false;
                }
            }
        }

        return super.onInterceptTouchEvent(event);
    }

    /**
     * Raw event coordinates and getLocationOnScreen are both screen-relative, so they compare
     * directly; bounds are strict, e.g. a 50x40 view at (100,200) accepts x in (100,150) and y in
     * (200,240), but a touch at x=100 misses.
     */
    private boolean isPointInView(float x, float y, View view) {
        int[] position = { 0, 0 };

        view.getLocationOnScreen(position);

        float l = (float) position[0];
        float r = l + view.getWidth();
        float t = (float) position[1];
        float b = t + view.getHeight();
        boolean isX = l < x && x < r;
        boolean isY = t < y && y < b;

        return isX && isY;
    }
}
