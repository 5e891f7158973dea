/*
 * One inquiry as Gson reads it: its id, the "name_value_list" fields as ReviewNameValue, and its
 * photos.
 */
package by.galvitra.android.zhkhtickets.networking.entities.reviewinqury;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ReviewInquiry {

    public String id;

    @SerializedName("name_value_list")
    public ReviewNameValue nameValue;

    public ArrayList<Photo> photos;
}
