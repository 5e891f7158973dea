/*
 * Callback with separate entry points for a category connection and for an object connection.
 */
package com.ralberel.mobile.main;

import com.ralberel.mobile.data.CategoryConnection;
import com.ralberel.mobile.data.ObjectConnection;

public interface ConnectionListener {
    void onCategoryConnection(CategoryConnection connection);

    void onObjectConnection(ObjectConnection connection);
}
