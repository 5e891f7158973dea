/*
 * Stateless shared Func1 for the fetch step of ReviewsPresenter.load: it casts the value to
 * ObjectReviewsIn and returns fetchReviews' API Observable, whose errors reach the retryWhen step
 * after it.
 */
package com.ralberel.mobile.categories;

import com.ralberel.mobile.data.ObjectReviewsIn;
import com.ralberel.mobile.data.ObjectReviewsOut;

import rx.functions.Func1;
import rx.Observable;

final class FetchReviewsFunction implements rx.functions.Func1 {
  private static final FetchReviewsFunction INSTANCE =
      new FetchReviewsFunction();

  private FetchReviewsFunction() {
  }

  public static rx.functions.Func1 get() {
    return INSTANCE;
  }

  @Override public rx.Observable<ObjectReviewsOut> call(Object source) {
    return ReviewsPresenter.fetchReviews((ObjectReviewsIn) source);
  }
}
