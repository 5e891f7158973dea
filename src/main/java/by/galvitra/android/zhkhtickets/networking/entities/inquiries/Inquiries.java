/*
 * Gson target for a list reply, which reads its entry_list array into Inquiry objects.
 */
package by.galvitra.android.zhkhtickets.networking.entities.inquiries;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Inquiries {

    @com.google.gson.annotations.SerializedName(value = "entry_list")
    public ArrayList<Inquiry> entries;
}
