/*
 * Action1 bound to one ReviewsPresenter that casts the request to ObjectReviewsIn and calls
 * onLoading; load() attaches it with doOnNext, so it runs again on every retry.
 */
package com.ralberel.mobile.categories;

import com.ralberel.mobile.data.ObjectReviewsIn;

import rx.functions.Action1;

final class ReviewsLoadingAction implements rx.functions.Action1 {
  private final ReviewsPresenter presenter;

  private ReviewsLoadingAction(ReviewsPresenter presenter) {
    this.presenter = presenter;
  }

  public static rx.functions.Action1 create(ReviewsPresenter presenter) {
    return new ReviewsLoadingAction(presenter);
  }

  @Override public void call(Object objectReviewsIn) {
    presenter.onLoading((ObjectReviewsIn) objectReviewsIn);
  }
}
