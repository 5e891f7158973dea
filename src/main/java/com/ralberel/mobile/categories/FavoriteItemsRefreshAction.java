package com.ralberel.mobile.categories;

import d.c.a_2;

/**
 * Adapter that re-runs the presenter's database query, for example when events() is subscribed.
 */
final class FavoriteItemsRefreshAction implements a_2 {
  private final FavoriteItemsPresenter presenter;

  private FavoriteItemsRefreshAction(FavoriteItemsPresenter presenter) {
    this.presenter = presenter;
  }

  public static a_2 create(FavoriteItemsPresenter presenter) {
    return new FavoriteItemsRefreshAction(presenter);
  }

  @Override public void a() {
    presenter.emitFromDatabase();
  }
}
