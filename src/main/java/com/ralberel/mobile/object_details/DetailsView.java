package com.ralberel.mobile.object_details;

/**
 * Favourite star of a details page: toggle the flag, and show its current state.
 */
public interface DetailsView {

    void toggleFavourite();

    void refreshStarButton();
}
