package com.ralberel.mobile.categories;

import com.ralberel.mobile.data.ObjectsById2In;
import com.ralberel.mobile.data.ObjectsById2Out;

import d.c.f;
import d.c_2;

/**
 * Stateless singleton. It turns a built request into the API call for those ids.
 */
final class FetchItemsFunction implements f {
  private static final FetchItemsFunction INSTANCE =
      new FetchItemsFunction();

  private FetchItemsFunction() {
  }

  public static f get() {
    return INSTANCE;
  }

  @Override public c_2<ObjectsById2Out> a(Object source) {
    return FavoriteItemsPresenter.fetchItems((ObjectsById2In) source);
  }
}
