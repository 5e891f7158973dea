/*
 * Stateless shared Func1 used as a map step: it casts the response to ObjectsById2Out and returns
 * whether saveItems found a non-empty item list.
 */
package com.ralberel.mobile.categories;

import com.ralberel.mobile.data.ObjectsById2Out;

import rx.functions.Func1;

final class SaveItemsFunction implements rx.functions.Func1 {
  private static final SaveItemsFunction INSTANCE =
      new SaveItemsFunction();

  private SaveItemsFunction() {
  }

  public static rx.functions.Func1 get() {
    return INSTANCE;
  }

  @Override public Boolean call(Object source) {
    return FavoriteItemsPresenter.saveItems((ObjectsById2Out) source);
  }
}
