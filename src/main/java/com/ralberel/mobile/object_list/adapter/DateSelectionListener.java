/*
 * Callback for a time selected within a project, or for an event id.
 */
package com.ralberel.mobile.object_list.adapter;

public interface DateSelectionListener {

    void onDateSelected(org.joda.time.LocalTime time, String projectId);

    void onDateSelected(String eventId);

}
