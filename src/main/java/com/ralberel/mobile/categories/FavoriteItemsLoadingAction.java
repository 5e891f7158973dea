package com.ralberel.mobile.categories;

import d.c.b_2;

/**
 * Adapter that forwards the pipeline's current value to presenter.onLoading. The presenter ignores
 * the value.
 */
final class FavoriteItemsLoadingAction implements b_2 {
  private final FavoriteItemsPresenter presenter;

  private FavoriteItemsLoadingAction(FavoriteItemsPresenter presenter) {
    this.presenter = presenter;
  }

  public static b_2 create(FavoriteItemsPresenter presenter) {
    return new FavoriteItemsLoadingAction(presenter);
  }

  @Override public void call(Object trigger) {
    presenter.onLoading(trigger);
  }
}
