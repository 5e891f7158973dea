/*
 * Action1 bound to one FavoriteItemsPresenter that forwards each value uncast to onLoading; the
 * load chain runs it on its null trigger to publish LOADING.
 */
package com.ralberel.mobile.categories;

import rx.functions.Action1;

final class FavoriteItemsLoadingAction implements rx.functions.Action1 {
  private final FavoriteItemsPresenter presenter;

  private FavoriteItemsLoadingAction(FavoriteItemsPresenter presenter) {
    this.presenter = presenter;
  }

  public static rx.functions.Action1 create(FavoriteItemsPresenter presenter) {
    return new FavoriteItemsLoadingAction(presenter);
  }

  @Override public void call(Object trigger) {
    presenter.onLoading(trigger);
  }
}
