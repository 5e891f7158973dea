/*
 * Adapts an RxJava Action1 so each emitted value is cast to Boolean and passed to the fragment's
 * onReviewsLoaded.
 */
package com.ralberel.mobile.object_reviews;

import rx.functions.Action1;

final class ObjectReviewsBooleanConsumer implements rx.functions.Action1 {
  private final ObjectReviewsFragment fragment;

  private ObjectReviewsBooleanConsumer(ObjectReviewsFragment fragment) {
    this.fragment = fragment;
  }

  public static rx.functions.Action1 create(ObjectReviewsFragment fragment) {
    return new ObjectReviewsBooleanConsumer(fragment);
  }

  @Override
  public void call(Object object) {
    // A value that is not a Boolean fails here with a ClassCastException.
    fragment.onReviewsLoaded((Boolean) object);
  }
}
