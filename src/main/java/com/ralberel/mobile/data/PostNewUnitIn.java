/*
 * Request body for submitting a new unit, with its coordinates, category id and contact text.
 */
package com.ralberel.mobile.data;

public class PostNewUnitIn {
    public String name;
    public double latitude;
    public double longitude;
    public long categoryid;
    public String content;
    public String website;
    public String business;
    public String address;
    public String phones;
    public String workingtime;
}
