/*
 * Stateless shared Func1 used as a flatMap step: it passes its argument to
 * FavoriteItemsPresenter.loadFavoriteIds, which ignores it and emits the stored favorite ids.
 */
package com.ralberel.mobile.categories;

import rx.functions.Func1;
import rx.Observable;

final class FavoriteIdsFunction implements rx.functions.Func1 {
  private static final FavoriteIdsFunction INSTANCE =
      new FavoriteIdsFunction();

  private FavoriteIdsFunction() {
  }

  public static rx.functions.Func1 get() {
    return INSTANCE;
  }

  @Override public rx.Observable call(Object request) {
    return FavoriteItemsPresenter.loadFavoriteIds(request);
  }
}
