package com.ralberel.mobile.common.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import com.ralberel.mobile.CatalogApplication;

/**
 * The current display size in pixels.
 */
public class ScreenSizes {

    /**
     * Returns a new Point on each call, so callers may change it.
     */
    public static Point getScreenSize() {
        WindowManager windowManager = (WindowManager) CatalogApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        return size;
    }
}
