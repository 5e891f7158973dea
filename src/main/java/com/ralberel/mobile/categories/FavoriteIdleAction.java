/*
 * Action0 holding one FavoriteEventsLoader, fixed at creation; each call() only forwards to the
 * loader's showIdle and takes no argument of its own.
 */
package com.ralberel.mobile.categories;

import rx.functions.Action0;

final class FavoriteIdleAction implements rx.functions.Action0 {
  private final FavoriteEventsLoader loader;

  private FavoriteIdleAction(FavoriteEventsLoader loader) {
    this.loader = loader;
  }

  public static rx.functions.Action0 create(FavoriteEventsLoader loader) {
    return new FavoriteIdleAction(loader);
  }

  @Override public void call() {
    loader.showIdle();
  }
}
