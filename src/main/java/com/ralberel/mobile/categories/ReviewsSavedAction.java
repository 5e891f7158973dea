package com.ralberel.mobile.categories;

import d.c.b_2;

/**
 * Passes the save flag to presenter.onSaved. A null flag fails there on unboxing.
 */
final class ReviewsSavedAction implements b_2 {
  private final ReviewsPresenter presenter;

  private ReviewsSavedAction(ReviewsPresenter presenter) {
    this.presenter = presenter;
  }

  public static b_2 create(ReviewsPresenter presenter) {
    return new ReviewsSavedAction(presenter);
  }

  @Override public void call(Object hasBeenSaved) {
    presenter.onSaved((Boolean) hasBeenSaved);
  }
}
