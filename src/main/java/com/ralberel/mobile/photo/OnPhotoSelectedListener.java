/*
 * Callback that reports the index of the photo the user picked.
 */
package com.ralberel.mobile.photo;

interface OnPhotoSelectedListener {
    void onPhotoSelected(int photoIndex);
}
