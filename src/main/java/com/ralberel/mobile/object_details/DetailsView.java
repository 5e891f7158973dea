package com.ralberel.mobile.object_details;

/**
 * Two-method contract; implementers decide how loading is shown and hidden.
 */
public interface DetailsView {

    void showLoading();

    void hideLoading();
}
