/*
 * Holds the field-name lists that fetch requests send, naming which fields of each object the
 * response should carry.
 */
package com.ralberel.mobile.fetch;

public class FieldLists {

    /**
     * Base object fields, without content, pvalues, review data, extras or category.
     */
    public static final String[] objectFields = new String[]{
            "id",
            "changed",
            "preview",
            "tags",
            "rate",
            "name",
            "phones",
            "address",
            "latitude",
            "longitude",
            "mediaunits",
            "city",
            "working_time",
            "twitter",
            "instagram",
            "facebook",
            "foursquare",
            "vkontakte",
            "website",
            "objectconnections",
            "discountscount"
    };

    /**
     * Same as objectFields with category appended at the end.
     */
    public static final String[] objectFieldsWithCategory = new String[]{
            "id",
            "changed",
            "preview",
            "tags",
            "rate",
            "name",
            "phones",
            "address",
            "latitude",
            "longitude",
            "mediaunits",
            "city",
            "working_time",
            "twitter",
            "instagram",
            "facebook",
            "foursquare",
            "vkontakte",
            "website",
            "objectconnections",
            "discountscount",
            "category"
    };

    /**
     * Detail-only fields; ItemDetailsTask requests these when the object is already stored and
     * merges them into the stored row.
     */
    public static final String[] contentFields = new String[]{
            "id",
            "content",
            "objectconnections",
            "pvalues",
            "reviewscount",
            "reviewschanged",
            "extras",
            "category"
    };

    /**
     * The union of objectFields and contentFields, which ItemDetailsTask requests when the object
     * is not stored yet so that one response yields a complete row; the union only holds while a
     * field added to either smaller list is added here too.
     */
    public static final String[] fullObjectFields = new String[]{
            "id",
            "changed",
            "preview",
            "tags",
            "rate",
            "name",
            "phones",
            "address",
            "latitude",
            "longitude",
            "mediaunits",
            "city",
            "working_time",
            "twitter",
            "instagram",
            "facebook",
            "foursquare",
            "vkontakte",
            "website",
            "objectconnections",
            "content",
            "pvalues",
            "reviewscount",
            "reviewschanged",
            "extras",
            "discountscount",
            "category"
    };

}
