/*
 * Action1 bound to one FavoriteItemsPresenter that casts the save result to Boolean and calls
 * onSaved, which re-queries the database only when the result is true.
 */
package com.ralberel.mobile.categories;

import rx.functions.Action1;

final class RefreshIfSavedAction implements rx.functions.Action1 {
  private final FavoriteItemsPresenter presenter;

  private RefreshIfSavedAction(FavoriteItemsPresenter presenter) {
    this.presenter = presenter;
  }

  public static rx.functions.Action1 create(FavoriteItemsPresenter presenter) {
    return new RefreshIfSavedAction(presenter);
  }

  @Override public void call(Object hasBeenSaved) {
    presenter.onSaved((Boolean) hasBeenSaved);
  }
}
