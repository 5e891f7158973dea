/*
 * Gson maps the response's "entry_list" array into a list of notification entries.
 */
package by.galvitra.android.zhkhtickets.networking.entities.notifications;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationEntityWrapper {

    @SerializedName("entry_list")
    private List<NotificationEntity> entry_list;
}
