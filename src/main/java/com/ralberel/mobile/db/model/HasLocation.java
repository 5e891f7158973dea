package com.ralberel.mobile.db.model;

/**
 * An entity with a geographical location.
 */
public interface HasLocation {
    /**
     * Boxed and nullable; events always return null for both.
     */
    Double getLatitude();
    Double getLongitude();
}
