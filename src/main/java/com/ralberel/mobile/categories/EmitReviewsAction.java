package com.ralberel.mobile.categories;

import d.c.a_2;

/**
 * Adapter that re-emits the stored reviews, used when reviews() is subscribed.
 */
final class EmitReviewsAction implements a_2 {
  private final ReviewsPresenter presenter;

  private EmitReviewsAction(ReviewsPresenter presenter) {
    this.presenter = presenter;
  }

  public static a_2 create(ReviewsPresenter presenter) {
    return new EmitReviewsAction(presenter);
  }

  @Override public void a() {
    presenter.emitFromDatabase();
  }
}
