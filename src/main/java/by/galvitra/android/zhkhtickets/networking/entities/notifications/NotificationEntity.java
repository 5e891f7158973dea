/*
 * Holds one notification entry from the server: its module name, numeric id and a list of inquiry
 * name-value items.
 */
package by.galvitra.android.zhkhtickets.networking.entities.notifications;

import by.galvitra.android.zhkhtickets.networking.entities.inquiries.InquiryItem;

import java.util.List;

public class NotificationEntity {

    private String module_name;
    private int id;

    private List<InquiryItem> name_value_list;
}
