package com.ralberel.mobile.db.model;

/**
 * An entity with an ID.
 */
public interface HasId {
    /**
     * A String, unlike the Long category and city IDs.
     */
    String getId();
}
