/*
 * Action0 holding one BranchLoader; each call() forwards straight to the loader's
 * loadFromDatabase, with no argument or result of its own.
 */
package com.ralberel.mobile.categories;

import rx.functions.Action0;

final class FavoriteRefreshAction implements rx.functions.Action0 {
  private final BranchLoader loader;

  private FavoriteRefreshAction(BranchLoader loader) {
    this.loader = loader;
  }

  public static rx.functions.Action0 create(BranchLoader loader) {
    return new FavoriteRefreshAction(loader);
  }

  @Override public void call() {
    loader.loadFromDatabase();
  }
}
