package com.ralberel.mobile.categories;

import d.c.a_2;

/**
 * Adapter that triggers BranchLoader.loadFromDatabase when invoked.
 */
final class FavoriteRefreshAction implements a_2 {
  private final BranchLoader loader;

  private FavoriteRefreshAction(BranchLoader loader) {
    this.loader = loader;
  }

  public static a_2 create(BranchLoader loader) {
    return new FavoriteRefreshAction(loader);
  }

  @Override public void a() {
    loader.loadFromDatabase();
  }
}
