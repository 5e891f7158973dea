package com.ralberel.mobile.common.views;

// delegate used to notify when a monitored view has changed size

public interface SizeListener {
    public void onSizeChanged(int newWidth, int newHeight);
}
