/*
 * Groups the profile's fields, each a ProfileItem pair; no field has @SerializedName, so Gson
 * matches each field name to a JSON key of the same name.
 */
package by.galvitra.android.zhkhtickets.networking.entities.profile;

public class ProfileNameValue {

    public ProfileItem email1;
    public ProfileItem first1_name_c;
    public ProfileItem last_name;
    public ProfileItem middle_name_c;

    public ProfileItem phone_other;
    public ProfileItem primary_address_city;
    public ProfileItem primary_address_street;

}
