package com.ralberel.mobile.categories;

import d.c.a_2;

/**
 * Adapter that publishes the IDLE phase once the load chain finishes.
 */
final class FavoriteItemsIdleAction implements a_2 {
  private final FavoriteItemsPresenter presenter;

  private FavoriteItemsIdleAction(FavoriteItemsPresenter presenter) {
    this.presenter = presenter;
  }

  public static a_2 create(FavoriteItemsPresenter presenter) {
    return new FavoriteItemsIdleAction(presenter);
  }

  @Override public void a() {
    presenter.onIdle();
  }
}
