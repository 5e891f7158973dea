// Stand-in for Google Play services base's Api (com.google.android.gms.common.api.Api); own code, not the library.
package com.google.android.gms.common.api;

/**
 * An API a GoogleApiClient is built with, known by its name.
 */
public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
