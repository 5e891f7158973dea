/*
 * Adapts an RxJava Action1 so each emitted error is cast to Throwable and passed to the fragment's
 * onReviewsError. Instances come only from create, because the constructor is private.
 */
package com.ralberel.mobile.object_reviews;

import rx.functions.Action1;

final class ObjectReviewsErrorConsumer implements rx.functions.Action1 {
  private final ObjectReviewsFragment fragment;

  private ObjectReviewsErrorConsumer(ObjectReviewsFragment fragment) {
    this.fragment = fragment;
  }

  public static rx.functions.Action1 create(ObjectReviewsFragment fragment) {
    return new ObjectReviewsErrorConsumer(fragment);
  }

  @Override
  public void call(Object object) {
    fragment.onReviewsError((Throwable) object);
  }
}
