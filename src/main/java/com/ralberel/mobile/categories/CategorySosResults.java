/*
 * Builds the result list for the SOS view type by asking the item DAO for contacts that match the
 * inherited category and city. The sort option passed to the superclass is not used by this query.
 */
package com.ralberel.mobile.categories;

import android.database.Cursor;

import com.ralberel.mobile.data.CategoryObject;
import com.ralberel.mobile.data.CityObject;
import com.ralberel.mobile.data.ObjectSortOption;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.db.model.ContactModel;
import com.ralberel.mobile.db.model.CursorModel;

public class CategorySosResults extends CategoryObjectsLoader
{

    public CategorySosResults(CategoryObject category, CatalogObjectType searchType,
                              CityObject city, ObjectSortOption sortOption)
    {
        super(category, searchType, city, sortOption);
    }

    @Override
    protected CursorModel queryDatabase()
    {
        // The query is run on the calling thread, so a subscriber that receives the model gets a
        // cursor that has already been filled.
        ContactModel items = DatabaseManager.getInstance()
                .getDatabaseHelper().getItemDao()
                .getItemsForSosViewtype(category, city);

        // A null model or a model without a cursor is returned unchanged, and only a real cursor
        // is counted.
        if (items != null) {
            Cursor cursor = items.getCursor();
            if (cursor != null)
                cursor.getCount(); // Forces the query to run
        }

        return items;
    }
}
