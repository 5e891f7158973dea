/*
 * Builds an Android calendar insert intent from an item or an event and starts it, prefilling the
 * title and description and, for items, the location from the object's localized fields. Both
 * overloads follow the same steps: set the insert action, the event MIME type and the events
 * content URI, collect the non-empty fields into a Bundle, then launch. Each returns true if an
 * activity accepted the intent, and false after logging if none was found.
 */
package com.ralberel.mobile.object_details;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.data.EventObject;
import com.ralberel.mobile.data.ItemObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CalendarIntents {
    private static final Logger LOG = LoggerFactory.getLogger(CalendarIntents.class);

    public static boolean addEventToCalendar(Context context, ItemObject item) {
        Intent intent = new Intent("android.intent.action.INSERT");
        intent.setType("vnd.android.cursor.dir/event");
        intent.setData(CalendarContract.Events.CONTENT_URI);
        Bundle extras = new Bundle();
        String title = item.getLocalizedName();
        // A null or empty name leaves the title out; otherwise name Concert with category Music
        // yields "Concert (Music)".
        if (!TextUtils.isEmpty(title)) {
            extras.putString("title", String.format("%s (%s)", new Object[]{title, item.category.name.getLocalizedString()}));
        }
        String description = item.getLocalizedPreview();
        if (!TextUtils.isEmpty(description)) {
            extras.putString("description", description);
        }
        String address = item.getLocalizedAddress();
        if (!TextUtils.isEmpty(address)) {
            extras.putString("eventLocation", address);
        }
        intent.putExtras(extras);
        // Only ActivityNotFoundException is caught, so a device with no matching calendar activity
        // yields false instead of a crash.
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtils.logError(LOG, e);
            return false;
        }
    }

    /**
     * Same as the item overload, except that the description comes from the event's content and no
     * location is set.
     */
    public static boolean addEventToCalendar(Context context, EventObject event) {
        Intent intent = new Intent("android.intent.action.INSERT");
        intent.setType("vnd.android.cursor.dir/event");
        intent.setData(CalendarContract.Events.CONTENT_URI);
        Bundle extras = new Bundle();
        String title = event.getLocalizedName();
        if (!TextUtils.isEmpty(title)) {
            extras.putString("title", String.format("%s (%s)", new Object[]{title, event.category.name.getLocalizedString()}));
        }
        String description = event.getLocalizedContent();
        if (!TextUtils.isEmpty(description)) {
            extras.putString("description", description);
        }
        intent.putExtras(extras);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtils.logError(LOG, e);
            return false;
        }
    }
}
