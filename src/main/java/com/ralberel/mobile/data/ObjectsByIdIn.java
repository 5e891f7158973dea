/*
 * Request body that asks for objects by id, with the wanted fields and supported languages.
 */
package com.ralberel.mobile.data;

import java.util.List;

public class ObjectsByIdIn {
    public List<String> objectsid;
    public List<String> fields;
    public Supports supports;

    static public class Supports {
        public List<String> languages;
    }
}
