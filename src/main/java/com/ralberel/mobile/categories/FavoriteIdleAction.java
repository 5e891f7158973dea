package com.ralberel.mobile.categories;

import d.c.a_2;

/**
 * Adapter that forwards a completion callback to loader.onIdle, with no arguments.
 */
final class FavoriteIdleAction implements a_2 {
  private final FavoriteEventsLoader loader;

  private FavoriteIdleAction(FavoriteEventsLoader loader) {
    this.loader = loader;
  }

  public static a_2 create(FavoriteEventsLoader loader) {
    return new FavoriteIdleAction(loader);
  }

  @Override public void a() {
    loader.onIdle();
  }
}
