package com.ralberel.mobile.categories;

import d.c.a_2;

/**
 * Adapter that publishes the IDLE phase at the end of the reviews load.
 */
final class ReviewsIdleAction implements a_2 {
  private final ReviewsPresenter presenter;

  private ReviewsIdleAction(ReviewsPresenter presenter) {
    this.presenter = presenter;
  }

  public static a_2 create(ReviewsPresenter presenter) {
    return new ReviewsIdleAction(presenter);
  }

  @Override public void a() {
    presenter.onIdle();
  }
}
