/*
 * Plain record with an id, a nullable boxed parent id and a text value.
 */
package com.ralberel.mobile.db.dto;

public class ItemRecord {

    public long id;
    public Long parentId;
    public String value;

}
