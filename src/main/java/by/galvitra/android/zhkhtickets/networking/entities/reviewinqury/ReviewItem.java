/*
 * One name-value pair, used for every field of ReviewNameValue.
 */
package by.galvitra.android.zhkhtickets.networking.entities.reviewinqury;

public class ReviewItem {

    public String name;
    public String value;
}
