/*
 * Thumb choice on a new review: none, up or down.
 */
package com.ralberel.mobile.object_reviews;

enum VoteState {

    NOT_VOTED,
    VOTED_UP,
    VOTED_DOWN

}
