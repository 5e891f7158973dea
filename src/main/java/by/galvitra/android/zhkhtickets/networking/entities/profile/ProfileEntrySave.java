/*
 * Profile payload with an id and its field set read under "entry_list", unlike ProfileEntry, which
 * reads it under "name_value_list".
 */
package by.galvitra.android.zhkhtickets.networking.entities.profile;

import com.google.gson.annotations.SerializedName;

public class ProfileEntrySave {

    public String id;

    @SerializedName("entry_list")
    public ProfileNameValue profileNameValue;
}
