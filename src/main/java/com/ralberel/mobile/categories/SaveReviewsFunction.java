package com.ralberel.mobile.categories;

import com.ralberel.mobile.data.ObjectReviewsOut;

import d.c.f;
import d.c_2;

/**
 * Holds the presenter because saveReviews needs its database and its parent objects.
 */
final class SaveReviewsFunction implements f {
  private final ReviewsPresenter presenter;

  private SaveReviewsFunction(ReviewsPresenter presenter) {
    this.presenter = presenter;
  }

  public static f create(ReviewsPresenter presenter) {
    return new SaveReviewsFunction(presenter);
  }

  @Override public c_2<Boolean> a(Object source) {
    return presenter.saveReviews((ObjectReviewsOut) source);
  }
}
