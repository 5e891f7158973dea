/*
 * Pairs a category connection with the view definition used to show it; both are set once in the
 * constructor and only read back. SliderAdapter takes each slide's image and title from the view
 * definition.
 */
package com.ralberel.mobile.object_list.adapter;

import com.ralberel.mobile.data.CategoryConnection;
import com.ralberel.mobile.data.CategoryViewDefinition;

public class ConnectionListItem {
    private final CategoryConnection connection;
    private CategoryViewDefinition viewDefinition;

    public ConnectionListItem(CategoryConnection connection, CategoryViewDefinition viewDefinition) {
        this.connection = connection;
        this.viewDefinition = viewDefinition;
    }

    public CategoryConnection getConnection() {
        return connection;
    }

    public CategoryViewDefinition getViewDefinition() {
        return viewDefinition;
    }
}
