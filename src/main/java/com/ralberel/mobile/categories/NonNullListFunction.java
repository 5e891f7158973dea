package com.ralberel.mobile.categories;

import java.util.List;

import d.c.f;

/**
 * Stateless singleton. It returns false only for a null list.
 */
final class NonNullListFunction implements f {
  private static final NonNullListFunction INSTANCE =
      new NonNullListFunction();

  private NonNullListFunction() {
  }

  public static f get() {
    return INSTANCE;
  }

  /**
   * A non-List argument fails the cast with a ClassCastException.
   */
  @Override public Boolean a(Object source) {
    return FavoriteItemsPresenter.isNonNull((List) source);
  }
}
