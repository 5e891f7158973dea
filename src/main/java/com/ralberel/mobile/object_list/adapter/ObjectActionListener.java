/*
 * Callbacks taking an object id and a start date when an object is selected, deselected or
 * updated.
 */
package com.ralberel.mobile.object_list.adapter;

import org.joda.time.LocalDate;

public interface ObjectActionListener {

    void onSelect(String id, org.joda.time.LocalDate start);

    void onDeselect(String id, org.joda.time.LocalDate start);

    void onUpdate(String id, org.joda.time.LocalDate start);

}
