package com.ralberel.mobile.categories;

import com.ralberel.mobile.data.ObjectReviewsIn;
import com.ralberel.mobile.data.ObjectReviewsOut;

import d.c.f;
import d.c_2;

/**
 * Stateless singleton. It sends an ObjectReviewsIn request to the reviews API.
 */
final class FetchReviewsFunction implements f {
  private static final FetchReviewsFunction INSTANCE =
      new FetchReviewsFunction();

  private FetchReviewsFunction() {
  }

  public static f get() {
    return INSTANCE;
  }

  @Override public c_2<ObjectReviewsOut> a(Object source) {
    return ReviewsPresenter.fetchReviews((ObjectReviewsIn) source);
  }
}
