package com.ralberel.mobile.categories;

import d.c.f;
import d.c_2;

/**
 * Stateless singleton. It looks up the favorite ids and ignores its input.
 */
final class FavoriteIdsFunction implements f {
  private static final FavoriteIdsFunction INSTANCE =
      new FavoriteIdsFunction();

  private FavoriteIdsFunction() {
  }

  public static f get() {
    return INSTANCE;
  }

  @Override public c_2 a(Object request) {
    return FavoriteItemsPresenter.loadFavoriteIds(request);
  }
}
