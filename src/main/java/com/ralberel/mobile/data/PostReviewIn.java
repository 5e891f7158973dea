/*
 * Request body for posting a review; language is "ru" unless the caller sets another value.
 */
package com.ralberel.mobile.data;

public class PostReviewIn {
    public String objectid;
    public String name;
    public String email;
    public String phone;
    public String language = "ru";
    public Boolean good;
    public String content;
}
