/*
 * Describes one inquiry photo: its file, file name and category, where the category tells before
 * from after.
 */
package by.galvitra.android.zhkhtickets.networking.entities.reviewinqury;

public class Photo {

    public static final String BEFORE_ID = "before";
    public static final String AFTER_ID = "after";

    public String file;
    public String category_id;
    public String filename;

    /**
     * Compares ignoring case, so "Before" also counts; category_id must be non-null here.
     */
    public boolean isBefore() {
        return category_id.equalsIgnoreCase(BEFORE_ID);
    }
}
