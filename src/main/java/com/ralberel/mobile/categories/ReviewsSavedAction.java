/*
 * Action1 bound to one ReviewsPresenter that casts the save result to Boolean and passes it to
 * onSaved, which pushes the stored reviews only when the result is true.
 */
package com.ralberel.mobile.categories;

import rx.functions.Action1;

final class ReviewsSavedAction implements rx.functions.Action1 {
  private final ReviewsPresenter presenter;

  private ReviewsSavedAction(ReviewsPresenter presenter) {
    this.presenter = presenter;
  }

  public static rx.functions.Action1 create(ReviewsPresenter presenter) {
    return new ReviewsSavedAction(presenter);
  }

  @Override public void call(Object hasBeenSaved) {
    presenter.onSaved((Boolean) hasBeenSaved);
  }
}
