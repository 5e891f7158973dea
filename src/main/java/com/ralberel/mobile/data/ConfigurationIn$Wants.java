package com.ralberel.mobile.data;

import java.util.Date;

/**
 * One date per kind of data; any of them may be null.
 */
public class ConfigurationIn$Wants {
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
