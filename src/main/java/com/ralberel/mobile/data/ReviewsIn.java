/*
 * Request body that asks for reviews by id with the fields to return.
 */
package com.ralberel.mobile.data;

import java.io.Serializable;
import java.util.List;

public class ReviewsIn implements Serializable {
    public List<String> reviewsid;
    public List<String> fields;
}
