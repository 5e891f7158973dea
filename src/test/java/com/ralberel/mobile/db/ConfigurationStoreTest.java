/*
 * Saves a configuration reply with two categories through the configuration DAO and reads the root
 * categories back from the database. DatabaseManager must be initialised with the application
 * before its helper is fetched, and the saved configuration must be readable before the categories
 * are checked.
 */
package com.ralberel.mobile.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ralberel.mobile.data.CategoryObject;
import com.ralberel.mobile.data.ConfigurationOut;
import com.ralberel.mobile.data.LocalizationBundle;
import com.ralberel.mobile.data.ViewType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The configuration load's store step: the saved reply's categories come back from the database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the database needs only a Context
public class ConfigurationStoreTest {

    @Test
    public void savedConfigurationGivesBackItsRootCategories() {
        DatabaseManager.init(RuntimeEnvironment.getApplication());
        DatabaseHelper helper = DatabaseManager.getInstance().getDatabaseHelper();
        ConfigurationOut reply = new ConfigurationOut();
        reply.categories = Arrays.asList(category(7L, 2, "Cafes"), category(3L, 1, "Museums"));
        reply.setupRelations();

        helper.getConfigOutDao().saveConfiguration(reply);

        assertNotNull(helper.getConfigOutDao().getConfiguration());
        List<String> names = new ArrayList<>();
        // Reads the English names; category() sets the same text for both languages, so the choice
        // of language does not change the result.
        for (CategoryObject category : helper.getCategoryDao().getRootCategories(null)) {
            names.add(category.name.en);
        }
        assertEquals(Arrays.asList("Museums", "Cafes"), names); // by sort_order
    }

    /**
     * Builds a catalog-type category with one name in both languages; Cafes gets sort order 2 and
     * Museums 1, so Museums must come first.
     */
    private static CategoryObject category(long id, int sortOrder, String name) {
        CategoryObject category = new CategoryObject();
        category.id = id;
        category.sort_order = sortOrder;
        category.viewtype = ViewType.CATALOG;
        category.name = new LocalizationBundle();
        category.name.en = name;
        category.name.ru = name;
        return category;
    }
}
