/*
 * Holds an image id plus preset, size and quality as strings.
 */
package com.ralberel.mobile.data;

public class ImageIn {
    public String id;

    public String preset;

    public String size;

    public String quality;

}
