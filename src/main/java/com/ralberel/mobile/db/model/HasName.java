package com.ralberel.mobile.db.model;

/**
 * An entity with a name.
 */
public interface HasName {
    /**
     * Implementations read the name_ru and name_en columns respectively.
     */
    String getNameRu();
    String getNameEn();
}
