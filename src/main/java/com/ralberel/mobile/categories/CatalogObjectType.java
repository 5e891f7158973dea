/*
 * Lists the three kinds of catalog object a category loader can fetch and show.
 */
package com.ralberel.mobile.categories;

public enum CatalogObjectType {

    UNIT,
    DISCOUNT,
    EVENT
}
