package com.ralberel.mobile.object_reviews;

import d.c.b_2;

/**
 * Forwards each value to fragment.onReviewsLoaded. A value that is not a Boolean fails the cast
 * with ClassCastException.
 */
final class ObjectReviewsBooleanConsumer implements b_2 {
  private final ObjectReviewsFragment fragment;

  private ObjectReviewsBooleanConsumer(ObjectReviewsFragment fragment) {
    this.fragment = fragment;
  }

  public static b_2 create(ObjectReviewsFragment fragment) {
    return new ObjectReviewsBooleanConsumer(fragment);
  }

  @Override
  public void call(Object object) {
    fragment.onReviewsLoaded((Boolean) object);
  }
}
