/*
 * Outcome of sending a new review, as tracked by NewReviewFragment.
 */
package com.ralberel.mobile.object_reviews;

enum PostingState {

    NOT_POSTING,
    POSTING_SUCCESS,
    POSTING_FAIL

}
