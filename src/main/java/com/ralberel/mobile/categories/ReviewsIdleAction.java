/*
 * Action0 bound to one ReviewsPresenter; load() runs it on termination, after either success or
 * error, so the presenter publishes an IDLE state.
 */
package com.ralberel.mobile.categories;

import rx.functions.Action0;

final class ReviewsIdleAction implements rx.functions.Action0 {
  private final ReviewsPresenter presenter;

  private ReviewsIdleAction(ReviewsPresenter presenter) {
    this.presenter = presenter;
  }

  public static rx.functions.Action0 create(ReviewsPresenter presenter) {
    return new ReviewsIdleAction(presenter);
  }

  @Override public void call() {
    presenter.onIdle();
  }
}
