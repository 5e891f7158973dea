package com.ralberel.mobile.common.views;

// delegate used to notify if view has changed size

public interface SizeChangedListener {
    /**
     * Receives only the new size; the previous size is not supplied.
     */
    public void onSizeChanged (int newWidth, int newHeight);
}
