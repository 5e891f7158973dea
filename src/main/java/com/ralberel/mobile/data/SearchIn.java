/*
 * Search request with a keyword and an optional city id.
 */
package com.ralberel.mobile.data;

public class SearchIn {
    public String keyword;
    public Long city;
}
