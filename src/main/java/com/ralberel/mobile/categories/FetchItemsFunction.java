/*
 * Stateless shared Func1 for the fetch step of FavoriteItemsPresenter's chain: it casts the value
 * to ObjectsById2In and returns fetchItems' API Observable, whose errors reach the retryWhen step
 * after it.
 */
package com.ralberel.mobile.categories;

import com.ralberel.mobile.data.ObjectsById2In;
import com.ralberel.mobile.data.ObjectsById2Out;

import rx.functions.Func1;
import rx.Observable;

final class FetchItemsFunction implements rx.functions.Func1 {
  private static final FetchItemsFunction INSTANCE =
      new FetchItemsFunction();

  private FetchItemsFunction() {
  }

  public static rx.functions.Func1 get() {
    return INSTANCE;
  }

  @Override public rx.Observable<ObjectsById2Out> call(Object source) {
    return FavoriteItemsPresenter.fetchItems((ObjectsById2In) source);
  }
}
