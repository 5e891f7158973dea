/*
 * Plain record of string id, code and name, plus item record rows.
 */
package com.ralberel.mobile.db.dto;

public class SectionRecord {

    public String id;
    public String code;
    public String name;
    public ItemRecord[] rows;

}
