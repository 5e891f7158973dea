package com.ralberel.mobile.object_reviews;

import d.c.b_2;

/**
 * Forwards each value to fragment.onReviewsError. The value must be a Throwable, or the cast
 * throws.
 */
final class ObjectReviewsErrorConsumer implements b_2 {
  private final ObjectReviewsFragment fragment;

  private ObjectReviewsErrorConsumer(ObjectReviewsFragment fragment) {
    this.fragment = fragment;
  }

  public static b_2 create(ObjectReviewsFragment fragment) {
    return new ObjectReviewsErrorConsumer(fragment);
  }

  @Override
  public void call(Object object) {
    fragment.onReviewsError((Throwable) object);
  }
}
