package by.galvitra.android.zhkhtickets.networking.entities.inquiries;

import com.google.a.a.c_2;

import java.util.ArrayList;

public class Inquiries {

    @c_2(a = "entry_list")
    public ArrayList<Inquiry> entries;
}
