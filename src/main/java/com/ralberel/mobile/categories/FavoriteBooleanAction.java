/*
 * Action1 bound to one FavoriteEventsLoader that casts the incoming value to Boolean and passes it
 * to reloadIfSaved; a non-Boolean value throws ClassCastException.
 */
package com.ralberel.mobile.categories;

import rx.functions.Action1;

final class FavoriteBooleanAction implements rx.functions.Action1 {
  private final FavoriteEventsLoader loader;

  private FavoriteBooleanAction(FavoriteEventsLoader loader) {
    this.loader = loader;
  }

  public static rx.functions.Action1 create(FavoriteEventsLoader loader) {
    return new FavoriteBooleanAction(loader);
  }

  @Override public void call(Object hasBeenSaved) {
    loader.reloadIfSaved((Boolean) hasBeenSaved);
  }
}
