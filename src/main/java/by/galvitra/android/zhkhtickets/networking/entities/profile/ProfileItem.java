/*
 * One name-value pair; each profile field in ProfileNameValue is one of these.
 */
package by.galvitra.android.zhkhtickets.networking.entities.profile;

public class ProfileItem {

    public String name;
    public String value;
}
