/*
 * Process-wide holder that init(Context) creates at most once: it builds the single DatabaseHelper
 * and registers the custom ORMLite persisters for JSON strings and ViewType values. getInstance
 * returns null until init has run, and later init calls keep the first instance.
 */
package com.ralberel.mobile.db;

import android.content.Context;

import com.ralberel.mobile.db.json.types.JsonStringType;
import com.ralberel.mobile.db.json.types.ViewTypeConverter;
import com.j256.ormlite.field.DataPersisterManager;

/**
 * Database manager: holds the shared database helper and registers custom persisters
 */
public class DatabaseManager {
  private static DatabaseManager instance;

  private final DatabaseHelper helper;

  public static void init(Context context) {
    if (instance == null) {
      instance = new DatabaseManager(context);
    }
  }

  public static DatabaseManager getInstance() {
    return instance;
  }

  private DatabaseManager(Context context) {
    helper = new DatabaseHelper(context);
    // Registration finishes before init stores the instance, so the persisters are known by the
    // time callers can reach the helper through getInstance.
    registerPersisters();
  }

  private void registerPersisters() {
    DataPersisterManager.registerDataPersisters(JsonStringType.getInstance());
    DataPersisterManager.registerDataPersisters(ViewTypeConverter.getInstance());
  }

  public DatabaseHelper getDatabaseHelper() {
    return helper;
  }
}
