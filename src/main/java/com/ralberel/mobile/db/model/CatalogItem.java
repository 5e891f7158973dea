package com.ralberel.mobile.db.model;

/**
 * A supertype of all entities listed in catalog.
 */
public interface CatalogItem extends HasCategory, HasCity, HasLocation, HasName, HasId,
        HasViewType {
}
