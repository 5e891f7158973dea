package com.ralberel.mobile.categories;

import java.util.Date;

import d.c_2;

/**
 * Common shape of the list presenters: a load trigger, data events, a last-update time and a
 * loading phase.
 */
public interface PresenterContract<T> {

  /**
   * Emits <code>true</code> when new values are loaded.
   */
  c_2<Boolean> load();

  c_2<T> events();

  c_2<Date> lastUpdated();

  c_2<LoadingState> loadingState();

}
