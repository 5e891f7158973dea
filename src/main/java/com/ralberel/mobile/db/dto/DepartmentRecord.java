/*
 * Plain record of string id, code and name, plus bundle record entries.
 */
package com.ralberel.mobile.db.dto;

public class DepartmentRecord {

    public String id;
    public String code;
    public String name;
    public BundleRecord[] entries;

}
