/*
 * Receives a chosen time slot of an event, or a tap on the event.
 */
package com.ralberel.mobile.object_list.adapter;

public interface ScheduleEventListener {

    void onScheduleChosen(String eventId, org.joda.time.LocalTime time, String value);

    void onEventClick(String eventId);

}
