/*
 * Plain holder with no persistence mapping, pairing an object id and a reviews change date with a
 * list of field names.
 */
package com.ralberel.mobile.data;

import java.util.Date;
import java.util.List;

public class ObjectReviewsIn {
    public String objectid;
    public Date reviewschanged;
    public List<String> fields;
}
