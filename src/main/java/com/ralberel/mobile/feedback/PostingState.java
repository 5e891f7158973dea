/*
 * Marks whether a post is pending, succeeded, or failed.
 */
package com.ralberel.mobile.feedback;

enum PostingState {
    NOT_POSTING,
    POSTING_SUCCESS,
    POSTING_FAIL;
}
