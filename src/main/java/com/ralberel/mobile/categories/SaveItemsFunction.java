package com.ralberel.mobile.categories;

import com.ralberel.mobile.data.ObjectsById2Out;

import d.c.f;

/**
 * Stateless singleton. It returns true only if at least one item was received.
 */
final class SaveItemsFunction implements f {
  private static final SaveItemsFunction INSTANCE =
      new SaveItemsFunction();

  private SaveItemsFunction() {
  }

  public static f get() {
    return INSTANCE;
  }

  @Override public Boolean a(Object source) {
    return FavoriteItemsPresenter.saveItems((ObjectsById2Out) source);
  }
}
