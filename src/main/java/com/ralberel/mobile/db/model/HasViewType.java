package com.ralberel.mobile.db.model;

import com.ralberel.mobile.data.ViewType;

/**
 * An entity representation with a view type.
 */
public interface HasViewType {
    /**
     * Implementations map category_viewtype through ViewType.getViewTypeById.
     */
    ViewType getViewType();
}
