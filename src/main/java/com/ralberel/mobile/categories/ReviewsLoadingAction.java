package com.ralberel.mobile.categories;

import com.ralberel.mobile.data.ObjectReviewsIn;

import d.c.b_2;

/**
 * Adapter that casts the pipeline value to ObjectReviewsIn and reports the LOADING phase.
 */
final class ReviewsLoadingAction implements b_2 {
  private final ReviewsPresenter presenter;

  private ReviewsLoadingAction(ReviewsPresenter presenter) {
    this.presenter = presenter;
  }

  public static b_2 create(ReviewsPresenter presenter) {
    return new ReviewsLoadingAction(presenter);
  }

  @Override public void call(Object objectReviewsIn) {
    presenter.onLoading((ObjectReviewsIn) objectReviewsIn);
  }
}
