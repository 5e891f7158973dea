/*
 * Stateless shared Func1 that casts the favorite id list to a raw List and builds an
 * ObjectsById2In request through FavoriteItemsPresenter.buildRequest.
 */
package com.ralberel.mobile.categories;

import com.ralberel.mobile.data.ObjectsById2In;

import java.util.List;

import rx.functions.Func1;

final class ItemRequestFunction implements rx.functions.Func1 {
  private static final ItemRequestFunction INSTANCE =
      new ItemRequestFunction();

  private ItemRequestFunction() {
  }

  public static rx.functions.Func1 get() {
    return INSTANCE;
  }

  @Override public ObjectsById2In call(Object source) {
    return FavoriteItemsPresenter.buildRequest((List) source);
  }
}
