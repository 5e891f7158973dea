/*
 * Immutable pair of a display name and a numeric id, exposed through plain getters.
 */
package com.ralberel.mobile.main;

public class NamedId {
    private final String name;
    private final long id;

    public NamedId(final String name, final long id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }
}
