package com.ralberel.mobile.main;

/**
 * Exposes a selected id that may be null, being a boxed Long, and an isAvailable2 flag.
 */
public interface ItemState {
    public Long getSelectedId();
    public boolean isAvailable2();
}
