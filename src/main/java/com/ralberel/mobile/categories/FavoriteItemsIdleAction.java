/*
 * Action0 bound to one FavoriteItemsPresenter. The load chain runs it on termination, after either
 * success or error, so the presenter publishes an IDLE state.
 */
package com.ralberel.mobile.categories;

import rx.functions.Action0;

final class FavoriteItemsIdleAction implements rx.functions.Action0 {
  private final FavoriteItemsPresenter presenter;

  private FavoriteItemsIdleAction(FavoriteItemsPresenter presenter) {
    this.presenter = presenter;
  }

  public static rx.functions.Action0 create(FavoriteItemsPresenter presenter) {
    return new FavoriteItemsIdleAction(presenter);
  }

  @Override public void call() {
    presenter.onIdle();
  }
}
