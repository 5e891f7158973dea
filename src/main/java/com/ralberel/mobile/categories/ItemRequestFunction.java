package com.ralberel.mobile.categories;

import com.ralberel.mobile.data.ObjectsById2In;

import java.util.List;

import d.c.f;

/**
 * Stateless singleton. It turns a list of ids into an ObjectsById2In request.
 */
final class ItemRequestFunction implements f {
  private static final ItemRequestFunction INSTANCE =
      new ItemRequestFunction();

  private ItemRequestFunction() {
  }

  public static f get() {
    return INSTANCE;
  }

  @Override public ObjectsById2In a(Object source) {
    return FavoriteItemsPresenter.buildRequest((List) source);
  }
}
