/*
 * Stateless shared Func1 used as a filter predicate: it casts the value to List and yields true
 * only when that value is not null.
 */
package com.ralberel.mobile.categories;

import java.util.List;

import rx.functions.Func1;

final class NonNullListFunction implements rx.functions.Func1 {
  private static final NonNullListFunction INSTANCE =
      new NonNullListFunction();

  private NonNullListFunction() {
  }

  public static rx.functions.Func1 get() {
    return INSTANCE;
  }

  @Override public Boolean call(Object source) {
    return FavoriteItemsPresenter.isNonNull((List) source);
  }
}
