/*
 * Gson fills each field from the name_value_list key of the same name, and a key missing from the
 * reply leaves its field null.
 */
package by.galvitra.android.zhkhtickets.networking.entities.inquiries;

public class InquiryNameValue {
    public InquiryItem date_closed_c;
    public InquiryItem date_entered;
    public InquiryItem description;
    public InquiryItem id;
    public InquiryItem state;
    public InquiryItem type;
}
