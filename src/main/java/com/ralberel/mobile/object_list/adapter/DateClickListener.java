/*
 * Click handler bound at creation to one time and one ItemRecord; each click hands both, with the
 * clicked view, to the owning GroupedListAdapter's notifySlotSelected. Instances come only from
 * the static create factory, since the constructor is private.
 */
package com.ralberel.mobile.object_list.adapter;

import android.view.View;

import com.ralberel.mobile.db.dto.ItemRecord;

import org.joda.time.LocalTime;

final class DateClickListener implements View.OnClickListener {

    private final GroupedListAdapter owner;
    private final org.joda.time.LocalTime date;
    private final ItemRecord entry;

    private DateClickListener(GroupedListAdapter owner, org.joda.time.LocalTime date, ItemRecord entry) {
        this.owner = owner;
        this.date = date;
        this.entry = entry;
    }

    public static View.OnClickListener create(GroupedListAdapter owner, org.joda.time.LocalTime date, ItemRecord entry) {
        return new DateClickListener(owner, date, entry);
    }

    @Override
    public void onClick(View v) {
        owner.notifySlotSelected(date, entry, v);
    }
}
