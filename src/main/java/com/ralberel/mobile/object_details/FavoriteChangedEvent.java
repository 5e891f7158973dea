package com.ralberel.mobile.object_details;

/**
 * Posted by a details page with the state of its favourite star: whether the page offers one and
 * whether its object is a favourite.
 */
public class FavoriteChangedEvent {
    private final BaseObjectDetailsPageFragment fragment;
    private final boolean favoriteAvailable;
    private final boolean favorite;

    public FavoriteChangedEvent(BaseObjectDetailsPageFragment fragment, boolean favoriteAvailable, boolean favorite) {
        this.fragment = fragment;
        this.favoriteAvailable = favoriteAvailable;
        this.favorite = favorite;
    }

    public BaseObjectDetailsPageFragment getFragment() {
        return fragment;
    }

    public boolean isFavoriteAvailable() {
        return favoriteAvailable;
    }

    public boolean isFavorite() {
        return favorite;
    }
}
