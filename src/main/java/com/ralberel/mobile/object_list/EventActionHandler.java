/*
 * Handles list actions on events by loading the event with the given id from the database and
 * acting on it. onUpdate hands the event to the hosting activity when that activity is an
 * EventListener. onDeselect offers it for sharing as plain text through a chooser, and onSelect
 * adds it to the calendar. Each call does its own lookup through the shared DatabaseManager
 * helper, and the activity given at construction supplies strings and starts the share.
 */
package com.ralberel.mobile.object_list;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.ralberel.mobile.R;
import com.ralberel.mobile.common.util.LocaleUtils;
import com.ralberel.mobile.data.EventObject;
import com.ralberel.mobile.db.DatabaseHelper;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.main.EventListener;
import com.ralberel.mobile.object_details.CalendarIntents;
import com.ralberel.mobile.object_list.adapter.ObjectActionListener;

import org.joda.time.LocalDate;

public class EventActionHandler implements ObjectActionListener {
    private Activity activity;
    public EventActionHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdate(String selectedId, org.joda.time.LocalDate dateStart) {
        DatabaseHelper databaseHelper = DatabaseManager.getInstance().getDatabaseHelper();

        final EventObject event = databaseHelper.getEventDao().getEventObjectById(selectedId);

        if (activity instanceof EventListener) {
            ((EventListener) activity).eventSelected(event);
        }

    }



    @Override
    public void onDeselect(String selectedId, org.joda.time.LocalDate dateStart) {

        DatabaseHelper databaseHelper = DatabaseManager.getInstance().getDatabaseHelper();

        final EventObject event = databaseHelper.getEventDao().getEventObjectById(selectedId);

        // The share goes through the system chooser, which tells the user when no app handles ACTION_SEND.
        try {
            activity.startActivity(Intent.createChooser(buildShareIntent(event), null));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onSelect(String selectedId, org.joda.time.LocalDate startTime) {
        DatabaseHelper databaseHelper = DatabaseManager.getInstance().getDatabaseHelper();

        final EventObject event = databaseHelper.getEventDao().getEventObjectById(selectedId);

        // addEventToCalendar reports failure through a false result rather than an exception, and
        // that result is turned into a long error toast.
        if (!CalendarIntents.addEventToCalendar(activity, event)) {
            Toast.makeText(activity, activity.getString(R.string.error_add_calendar),  Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Builds a plain-text ACTION_SEND intent whose subject extra is the localized share message
     * around the event name. Its body is the name, then the preview, then a brand line. For
     * example, name "Expo" and preview "Open day" give "Expo\nOpen day\n\n" followed by the
     * share_subject text.
     */
    private Intent buildShareIntent(EventObject event) {

        final String brand_name = activity.getString(R.string.brand_name);
        final String title = activity.getString(R.string.share_event_message, LocaleUtils.selectLocalizedText(event.name_ru, event.name_en));
        final String or_at = activity.getString(R.string.or_at);
        // share_subject is formatted with the brand name and the or_at string as its two
        // arguments, and it ends the shared body, not the subject extra.
        final String subject = activity.getString(R.string.share_subject, brand_name, or_at);
        final String text = String.format("%s\n%s\n\n%s", LocaleUtils.selectLocalizedText(event.name_ru, event.name_en)
                , LocaleUtils.selectLocalizedText(event.preview_ru,event.preview_en), subject);

        return new Intent("android.intent.action.SEND")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, text)
                .setType("text/plain");
    }
}
