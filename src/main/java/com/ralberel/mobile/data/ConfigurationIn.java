/*
 * Groups two plain nested holders with no ORMLite mapping: Supports lists languages and category
 * type numbers, and Wants carries one Date per named data set, such as categories, branches or
 * cities.
 */
package com.ralberel.mobile.data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ConfigurationIn implements Serializable {
    public Supports supports;

    public Wants wants;

    /**
     * Each field may stay null when no date is given for that data set.
     */
    public static class Wants {
        public Date categories;
        public Date branches;
        public Date cities;
        public Date catviewdefinitions;
        public Date objviewdefinitions;
        public Date properties;
        public Date languages;
        public Date showtimes;
        public Date groups;
        public Date advertdepartment2;
    }

    public static class Supports {
        public List<String> languages;
        public List<Integer> categorytypes;
    }
}
