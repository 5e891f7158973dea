/*
 * Gson target for a profile response whose "entry_list" array holds ProfileEntry records.
 */
package by.galvitra.android.zhkhtickets.networking.entities.profile;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProfileEntryList {

    @SerializedName("entry_list")
    public ArrayList<ProfileEntry> profileEntries;
}
