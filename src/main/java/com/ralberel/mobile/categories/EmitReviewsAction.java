/*
 * Wraps a ReviewsPresenter in an Action0 whose call() makes the presenter push its stored reviews,
 * so reviews() can run it on each subscribe.
 */
package com.ralberel.mobile.categories;

import rx.functions.Action0;

final class EmitReviewsAction implements rx.functions.Action0 {
  private final ReviewsPresenter presenter;

  private EmitReviewsAction(ReviewsPresenter presenter) {
    this.presenter = presenter;
  }

  public static rx.functions.Action0 create(ReviewsPresenter presenter) {
    return new EmitReviewsAction(presenter);
  }

  @Override public void call() {
    presenter.emitFromDatabase();
  }
}
