/*
 * Wraps the fragment's animateIn call in a Runnable built through create, so it can be handed to
 * anything that runs a Runnable.
 */
package com.ralberel.mobile.object_reviews;

final class ObjectReviewsRefreshTask implements Runnable {
  private final ObjectReviewsFragment fragment;

  private ObjectReviewsRefreshTask(ObjectReviewsFragment fragment) {
    this.fragment = fragment;
  }

  public static Runnable create(ObjectReviewsFragment fragment) {
    return new ObjectReviewsRefreshTask(fragment);
  }

  @Override
  public void run() {
    fragment.animateIn();
  }
}
