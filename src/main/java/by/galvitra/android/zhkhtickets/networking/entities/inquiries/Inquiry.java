package by.galvitra.android.zhkhtickets.networking.entities.inquiries;

import com.google.a.a.c_2;

public class Inquiry {
    @c_2(a = "name_value_list")
    public InquiryNameValue inquiryNameValue;
}
