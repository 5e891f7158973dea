/*
 * Holds an inquiry's fields, each a ReviewItem pair; with no @SerializedName here, Gson reads each
 * from the JSON key spelled exactly like the field, so renaming a field drops its value.
 */
package by.galvitra.android.zhkhtickets.networking.entities.reviewinqury;

public class ReviewNameValue {

    public ReviewItem category_c;
    public ReviewItem subcategory_c;
    public ReviewItem date_entered;
    public ReviewItem date_closed_c;
    public ReviewItem date_planned_c;
    public ReviewItem description;
    public ReviewItem state;
    public ReviewItem resolution;
    public ReviewItem problem_c;
    public ReviewItem type;
    public ReviewItem jjwg_maps_address_c;
    public ReviewItem jjwg_maps_lat_c;
    public ReviewItem jjwg_maps_lng_c;
    public ReviewItem jjwg_maps_geocode_status_c;
}
