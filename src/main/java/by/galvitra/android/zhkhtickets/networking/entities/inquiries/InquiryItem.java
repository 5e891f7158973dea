/*
 * One name_value_list field as Gson reads it: a name string and a value string.
 */
package by.galvitra.android.zhkhtickets.networking.entities.inquiries;

public class InquiryItem {
    public String name;
    public String value;
}
