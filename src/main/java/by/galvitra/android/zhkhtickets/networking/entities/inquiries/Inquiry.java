/*
 * Gson target for one list entry, which reads its name_value_list object into InquiryNameValue.
 */
package by.galvitra.android.zhkhtickets.networking.entities.inquiries;

import com.google.gson.annotations.SerializedName;

public class Inquiry {
    @com.google.gson.annotations.SerializedName(value = "name_value_list")
    public InquiryNameValue inquiryNameValue;
}
