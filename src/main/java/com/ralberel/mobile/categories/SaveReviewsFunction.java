/*
 * Func1 bound to one ReviewsPresenter, used with flatMap: it casts the response to
 * ObjectReviewsOut and returns saveReviews' one-value Observable, which is false when the response
 * was null.
 */
package com.ralberel.mobile.categories;

import com.ralberel.mobile.data.ObjectReviewsOut;

import rx.functions.Func1;
import rx.Observable;

final class SaveReviewsFunction implements rx.functions.Func1 {
  private final ReviewsPresenter presenter;

  private SaveReviewsFunction(ReviewsPresenter presenter) {
    this.presenter = presenter;
  }

  public static rx.functions.Func1 create(ReviewsPresenter presenter) {
    return new SaveReviewsFunction(presenter);
  }

  @Override public rx.Observable<Boolean> call(Object source) {
    return presenter.saveReviews((ObjectReviewsOut) source);
  }
}
