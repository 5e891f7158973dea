/*
 * Serializable holder for one string; the no-argument constructor leaves that value null.
 */
package com.ralberel.mobile.db.json;

import java.io.Serializable;

public class JsonString implements Serializable {

    private String value;

    public JsonString() {
    }

    public JsonString(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
