package com.ralberel.mobile.db.model;

/**
 * An entity with a city.
 */
public interface HasCity {
    /**
     * Boxed; implementations return null when the row has no city.
     */
    Long getCityId();
    String getCityNameRu();
    String getCityNameEn();
}
