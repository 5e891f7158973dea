/*
 * Maps three connection kinds to fixed ids; findConnectionTypeById returns null for unmatched ids,
 * e.g. 4.
 */
package com.ralberel.mobile.data;

public enum ConnectionType {

    BRANCH(1), URL_INTERNAL(2), URL_EXTERNAL(3);

    private final int mId;

    ConnectionType(int id) {
        this.mId = id;
    }

    public int getId() {
        return mId;
    }

    public static ConnectionType findConnectionTypeById(int id) {
        for (ConnectionType v : values()) {
            if (v.getId() == id) return v;
        }
        return null;
    }

}
