package com.ralberel.mobile.data;

import java.util.List;

/**
 * Plain lists with no ORM mapping; either may be null.
 */
public class ConfigurationIn$Supports {
    public List<String> languages;
    public List<Integer> categorytypes;
}
