package com.ralberel.mobile.db.model;

/**
 * An entity with a category.
 */
public interface HasCategory {
    /**
     * Boxed so implementations can return null when no category is set.
     */
    Long getCategoryId();
}
