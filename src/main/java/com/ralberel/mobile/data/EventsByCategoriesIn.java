/*
 * Carries supported languages, requested field names and, for each category, an id with the time
 * its events last changed; all fields are nullable.
 */
package com.ralberel.mobile.data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class EventsByCategoriesIn implements Serializable {

    public Supports supports;

    public List<String> fields;

    public List<Category> categories;

    public static class Supports {
        public List<String> languages;
    }

    public static class Category {
        public Long id;

        public Date eventschanged;
    }

}
