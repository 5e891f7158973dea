/*
 * Request body asking for units by category, with a last-known items change time for each
 * category.
 */
package com.ralberel.mobile.data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class UnitsByCategoriesIn implements Serializable {
    public static class Supports {
        public List<String> languages;
    }
    /**
     * One requested category id and the items change time already held for it.
     */
    public static class Category {
        public Long id;
        public Date itemschanged;
    }
    public List<Category> categories;
    public List<String> fields;
    public Supports supports;
}
