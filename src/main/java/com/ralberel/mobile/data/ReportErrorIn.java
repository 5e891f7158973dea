/*
 * Request body for reporting an error on an object, with sender name, email and text.
 */
package com.ralberel.mobile.data;

public class ReportErrorIn {
    public String objectid;
    public String name;
    public String email;
    public String content;

}
