/*
 * Action0 bound to one FavoriteItemsPresenter; events() runs it on each subscribe, so the
 * presenter re-queries favorite items and pushes the result into its subject.
 */
package com.ralberel.mobile.categories;

import rx.functions.Action0;

final class FavoriteItemsRefreshAction implements rx.functions.Action0 {
  private final FavoriteItemsPresenter presenter;

  private FavoriteItemsRefreshAction(FavoriteItemsPresenter presenter) {
    this.presenter = presenter;
  }

  public static rx.functions.Action0 create(FavoriteItemsPresenter presenter) {
    return new FavoriteItemsRefreshAction(presenter);
  }

  @Override public void call() {
    presenter.emitFromDatabase();
  }
}
