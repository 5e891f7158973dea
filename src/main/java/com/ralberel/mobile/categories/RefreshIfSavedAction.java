package com.ralberel.mobile.categories;

import d.c.b_2;

/**
 * Adapter that passes the save result to presenter.onSaved. A null value would fail on unboxing
 * there.
 */
final class RefreshIfSavedAction implements b_2 {
  private final FavoriteItemsPresenter presenter;

  private RefreshIfSavedAction(FavoriteItemsPresenter presenter) {
    this.presenter = presenter;
  }

  public static b_2 create(FavoriteItemsPresenter presenter) {
    return new RefreshIfSavedAction(presenter);
  }

  @Override public void call(Object hasBeenSaved) {
    presenter.onSaved((Boolean) hasBeenSaved);
  }
}
