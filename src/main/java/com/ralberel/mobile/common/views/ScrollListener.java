package com.ralberel.mobile.common.views;

// delegate which monitors for scroll changes

public interface ScrollListener {
    void onScrolled(ObservableScrollView view, int scrollX, int scrollY, int x2, int y2);
}
