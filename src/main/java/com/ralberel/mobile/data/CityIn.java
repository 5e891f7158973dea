/*
 * Holds a single city identifier as a string, with no ORMLite mapping.
 */
package com.ralberel.mobile.data;

public class CityIn {
    public String city_id;
}
