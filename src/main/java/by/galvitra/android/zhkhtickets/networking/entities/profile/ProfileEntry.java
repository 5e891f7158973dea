/*
 * One profile record as Gson reads it: the id plus the "name_value_list" object of profile fields.
 */
package by.galvitra.android.zhkhtickets.networking.entities.profile;

import com.google.gson.annotations.SerializedName;

public class ProfileEntry {

    @SerializedName("name_value_list")
    public ProfileNameValue profileNameValue;

    public String id;
}
