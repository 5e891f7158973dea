/*
 * Owns the app's SQLite database through ORMLite and exposes a typed getter for each DAO. On first
 * creation it builds one table per class in entityClasses, then four FTS4 virtual tables, then
 * whatever trigger SQL the DAOs supply, and the upgrade path repeats those three steps in the same
 * order. Upgrading from below version 28 first drops every trigger, every droppable index and
 * every table except the kept ones, migrates object_favourite_status, and then rebuilds everything
 * else. If an SQLException escapes the upgrade, a preference flag is set so the database is
 * deleted on the next restart. getObjectKind classifies an id by probing the item, discount and
 * event DAOs in that order.
 */
package com.ralberel.mobile.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ralberel.mobile.common.util.AppPreferences;
import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.data.AdvertDepartment;
import com.ralberel.mobile.data.AdvertDepartmentRow;
import com.ralberel.mobile.data.AdvertDepartmentSection;
import com.ralberel.mobile.data.BranchDiscountXRef;
import com.ralberel.mobile.data.BranchEventXRef;
import com.ralberel.mobile.data.BranchItemXRef;
import com.ralberel.mobile.data.BranchObject;
import com.ralberel.mobile.data.CategoryConnection;
import com.ralberel.mobile.data.CategoryConnectionXRef;
import com.ralberel.mobile.data.CategoryObject;
import com.ralberel.mobile.data.CategoryOfflineStatus;
import com.ralberel.mobile.data.CategoryViewDefinition;
import com.ralberel.mobile.data.CityId;
import com.ralberel.mobile.data.CityObject;
import com.ralberel.mobile.data.ConfigurationOut;
import com.ralberel.mobile.data.DiscountObject;
import com.ralberel.mobile.data.EventObject;
import com.ralberel.mobile.data.ItemObject;
import com.ralberel.mobile.data.LocalizationBundle;
import com.ralberel.mobile.data.MediaUnit;
import com.ralberel.mobile.data.ObjectConnection;
import com.ralberel.mobile.data.ObjectConnectionXRef;
import com.ralberel.mobile.data.ObjectFavouriteStatus;
import com.ralberel.mobile.data.ObjectReviewsOut;
import com.ralberel.mobile.data.ObjectViewDefinition;
import com.ralberel.mobile.data.ObjectsByCategoriesOut;
import com.ralberel.mobile.data.PerformedSearch;
import com.ralberel.mobile.data.PhoneObject;
import com.ralberel.mobile.data.PropertyValue;
import com.ralberel.mobile.data.ReviewObject;
import com.ralberel.mobile.data.ReviewStatus;
import com.ralberel.mobile.data.SearchedCategoryId;
import com.ralberel.mobile.data.SearchedDiscountId;
import com.ralberel.mobile.data.SearchedEventId;
import com.ralberel.mobile.data.SearchedUnitId;
import com.ralberel.mobile.data.ServiceGroupObject;
import com.ralberel.mobile.data.ServicePropertyObject;
import com.ralberel.mobile.data.ShowTimeObject;
import com.ralberel.mobile.db.dao.AdvertDepartmentDao;
import com.ralberel.mobile.db.dao.AdvertDepartmentRowDao;
import com.ralberel.mobile.db.dao.AdvertDepartmentSectionDao;
import com.ralberel.mobile.db.dao.BranchObjectDao;
import com.ralberel.mobile.db.dao.CategoryConnectionDao;
import com.ralberel.mobile.db.dao.CategoryObjectDao;
import com.ralberel.mobile.db.dao.CategoryOfflineStatusDao;
import com.ralberel.mobile.db.dao.CategoryViewDefinitionDao;
import com.ralberel.mobile.db.dao.CityObjectDao;
import com.ralberel.mobile.db.dao.ConfigurationOutDao;
import com.ralberel.mobile.db.dao.DiscountObjectDao;
import com.ralberel.mobile.db.dao.EventObjectDao;
import com.ralberel.mobile.db.dao.IHasTriggers;
import com.ralberel.mobile.db.dao.ItemObjectDao;
import com.ralberel.mobile.db.dao.MediaUnitDao;
import com.ralberel.mobile.db.dao.ObjectConnectionDao;
import com.ralberel.mobile.db.dao.ObjectFavouriteStatusDao;
import com.ralberel.mobile.db.dao.ObjectReviewsOutDao;
import com.ralberel.mobile.db.dao.ObjectViewDefinitionDao;
import com.ralberel.mobile.db.dao.ObjectsByCategoriesOutDao;
import com.ralberel.mobile.db.dao.PerformedSearchDao;
import com.ralberel.mobile.db.dao.PropertyValueDao;
import com.ralberel.mobile.db.dao.ReviewObjectDao;
import com.ralberel.mobile.db.dao.ReviewStatusDao;
import com.ralberel.mobile.db.dao.ShowTimeObjectDao;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
  private static final org.slf4j.Logger logger = LoggerFactory.getLogger(DatabaseHelper.class);

  /**
   * Schema version passed to SQLiteOpenHelper. Raising it makes the platform call onUpgrade with
   * the stored old version, and onUpgrade only does work when that old version is below 28.
   */
  private static final int VERSION = 28;

  /**
   * Each class listed here gets a table on create and on upgrade, and its DAO is asked for trigger
   * SQL. Tables are created in this order, and a class left out of the list gets no table from
   * this helper.
   */
  public static final Class<?>[] entityClasses = {
      CityObject.class,
      LocalizationBundle.class,
      ObjectsByCategoriesOut.class,
      ItemObject.class,
      CityId.class,
      CategoryObject.class,
      ConfigurationOut.class,
      PhoneObject.class,
      ServiceGroupObject.class,
      ServicePropertyObject.class,
      ObjectReviewsOut.class,
      ReviewObject.class,
      ReviewStatus.class,
      CategoryOfflineStatus.class,
      ObjectFavouriteStatus.class,
      PropertyValue.class,
      AdvertDepartment.class,
      AdvertDepartmentSection.class,
      AdvertDepartmentRow.class,
      PerformedSearch.class,
      DiscountObject.class,
      BranchObject.class,
      CategoryViewDefinition.class,
      ObjectViewDefinition.class,
      BranchItemXRef.class,
      BranchDiscountXRef.class,
      BranchEventXRef.class,
      CategoryConnection.class,
      CategoryConnectionXRef.class,
      ObjectConnection.class,
      ObjectConnectionXRef.class,
      EventObject.class,
      ShowTimeObject.class,
      MediaUnit.class,
      SearchedUnitId.class,
      SearchedDiscountId.class,
      SearchedEventId.class,
      SearchedCategoryId.class,
  };

  public DatabaseHelper(Context context) {
    // The database file is named catalog.db, and the null cursor factory means the platform
    // default is used.
    super(context, "catalog.db", null, VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
    // The same three steps, in the same order, close the upgrade path, so a fresh install and an
    // upgraded database end with the same objects.
    createTables(connectionSource);
    createFtsTables(connectionSource);
    createTriggers(connectionSource);
  }

  private void createTables(ConnectionSource connectionSource) {
    createTablesFor(connectionSource, entityClasses);
  }

  /**
   * Each table is attempted on its own: a failure, including a table that already exists, is
   * logged and the loop moves on, so the caller gets no signal.
   */
  private void createTablesFor(ConnectionSource connectionSource, Class<?>[] entityClasses) {
    for (Class<?> entityClass : entityClasses) {
      try {
        TableUtils.createTable(connectionSource, entityClass);
      }
      catch (SQLException ex) {
        logger.error("Could not create new table for {}", entityClass.getSimpleName());
      }
    }
  }

  private void createFtsTables(ConnectionSource connectionSource) {
    try {
      // Each statement has a tokenize=%s placeholder that is filled with porter below, so all four
      // virtual tables use the FTS4 porter tokenizer.
      String[] sqls = {
          "CREATE VIRTUAL TABLE fts_item USING fts4(name_ru, name_en, preview_ru, preview_en, " +
              "tags_ru, tags_en, address_ru, address_en, tokenize=%s);",
          "CREATE VIRTUAL TABLE fts_discount USING fts4(name_ru, name_en, preview_ru, preview_en, " +
              "tokenize=%s);",
          "CREATE VIRTUAL TABLE fts_event USING fts4(name_ru, name_en, name_orig, genres_ru, genres_en, " +
              "preview_ru, preview_en, tokenize=%s);",
          "CREATE VIRTUAL TABLE fts_category USING fts4(name_ru, name_en, tags_ru, tags_en, tokenize=%s);",
      };

      DatabaseConnection connection = connectionSource.getReadWriteConnection();

      for (String sql : sqls) {
        String pSql = String.format(sql, "porter");
        logger.trace("Create fts table: {}", pSql);
        connection.executeStatement(pSql, DatabaseConnection.DEFAULT_RESULT_FLAGS);
      }
    }
    catch (SQLException e) {
      // Because the loop sits inside the try, the first failing statement stops the remaining fts
      // tables, while the ones already created stay.
      e.printStackTrace();
    }
  }

  private void createTriggers(ConnectionSource connectionSource) {
    createTriggersFor(connectionSource, entityClasses);
  }

  /**
   * Collects trigger SQL from every DAO that implements IHasTriggers across all given classes,
   * then runs the statements in the order they were collected.
   */
  private void createTriggersFor(ConnectionSource connectionSource,
                                 Class<?>[] entityClasses) {
    // DEFINE TRIGGERS
    List<String> triggerSqls = new ArrayList<>();
    for (Class<?> entityClass : entityClasses) {
      try {
        // getDao builds or reuses the DAO for the class; a class whose DAO cannot be built is
        // logged and contributes no triggers.
        Dao<?, ?> dao = getDao(entityClass);
        if (dao instanceof IHasTriggers) {
          List<String> daoTriggerSqls = ((IHasTriggers) dao).getTriggerSqls();
          // A null list is accepted and means the DAO defines no triggers.
          if (daoTriggerSqls != null) {
            triggerSqls.addAll(daoTriggerSqls);
          }
        }
      }
      catch (SQLException e) {
        LogUtils.logError(logger, e);
      }
    }

    if (!triggerSqls.isEmpty()) {
      // EXECUTE TRIGGERS SQL
      try {
        DatabaseConnection connection = connectionSource.getReadWriteConnection();

        // The loop sits inside one try, so the first failing trigger stops all the triggers after
        // it.
        for (String triggerSql : triggerSqls) {
          logger.trace("Create trigger: {}", triggerSql);
          connection.executeStatement(triggerSql, DatabaseConnection.DEFAULT_RESULT_FLAGS);
        }
      } catch (SQLException e) {
        LogUtils.logError(logger, e);
      }
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    logger.info("Migrating database from version {} to version {}", oldVersion, newVersion);

    try {
      // All of the migration below runs only for databases older than version 28; an upgrade
      // starting at 28 or above changes nothing here. Old schemas are rebuilt rather than altered
      // in place, and only the tables in systemTableNames survive.
      if (oldVersion < 28) {
        DatabaseConnection connection = connectionSource.getReadWriteConnection();

        // Drop all triggers
        Cursor cursor = database.query("sqlite_master", null, "type = 'trigger'",
            null, null, null, null);
        // Each trigger listed in sqlite_master is dropped by name; a failure on one is printed and
        // the loop continues with the next.
        if (cursor != null && cursor.moveToFirst()) {
          do {
            String triggerName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            try {
              logger.trace("Dropping trigger {}", triggerName);
              // Backticks quote the name, so names that need quoting still work.
              database.execSQL(String.format("DROP TRIGGER `%s`", triggerName));
            }
            catch (android.database.SQLException ex) {
              ex.printStackTrace();
            }
          }
          while (cursor.moveToNext());
        }
        if (cursor != null) {
          cursor.close();
        }

        // Drop all indexes
        cursor = database.query("sqlite_master", null, "type = 'index'",
            null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
          do {
            String indexName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            // The test uses contains, so any name with "autoindex" or "sqlite" anywhere is kept.
            // SQLite refuses DROP INDEX on its automatic indexes for UNIQUE and PRIMARY KEY
            // constraints. Inside a do-while, continue jumps to the while condition, so the cursor
            // still advances.
            if (indexName.contains("autoindex") || indexName.contains("sqlite")) {
              // autoindexes and indexes with sqlite prefix are left in place
              continue;
            }

            try {
              logger.trace("Dropping index {}", indexName);
              database.execSQL(String.format("DROP INDEX `%s`", indexName));
            }
            catch (android.database.SQLException ex) {
              ex.printStackTrace();
            }
          }
          while (cursor.moveToNext());
        }
        if (cursor != null) {
          cursor.close();
        }

        // Drop all tables except the kept ones
        String[] systemTableNames = {"android_metadata", "sqlite_sequence", "object_favourite_status"};
        // Records whether an old favourites table exists, so the column and index migration below
        // runs only when there is one.
        boolean hasFavouriteTableExisting = false;
        cursor = database.query("sqlite_master", null, "type = 'table'",
            null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
          do {
            boolean found = false;
            String tableName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            if (tableName.equals("object_favourite_status")) {
              hasFavouriteTableExisting = true;
            }
            // A table is kept when its name matches an entry in systemTableNames; android_metadata
            // and sqlite_sequence are maintained by Android and SQLite, and
            // object_favourite_status is the one data table carried across the rebuild.
            for (String systemTableName : systemTableNames) {
              if (systemTableName.equals(tableName)) {
                found = true;
                break;
              }
            }
            if (!found) {
              // A failed drop is printed and skipped, so the remaining tables are still processed.
              try {
                logger.trace("Dropping table {}", tableName);
                database.execSQL(String.format("DROP TABLE `%s`", tableName));
              }
              catch (android.database.SQLException ex) {
                ex.printStackTrace();
              }
            }
          }
          while (cursor.moveToNext());
          cursor.close();
        }

        // Migrate "object_favourite_status" table:
        // add column "event_id" and create indexes
        if (hasFavouriteTableExisting) {
          // If event_id already exists, ALTER TABLE fails. That exception is printed here and
          // index creation still runs.
          try {
            logger.trace("Attempting to add event column into favorites");
            // A null default appends no DEFAULT clause, so existing rows get NULL in the new TEXT
            // column.
            addColumn(connection, "object_favourite_status", "event_id", "TEXT", null);
          }
          catch (java.sql.SQLException ex) {
            ex.printStackTrace();
          }

          logger.trace("Creating indexes for favorites");
          // These calls are outside any inner try, so a failure here escapes to the outer catch
          // and schedules deletion of the database. IF NOT EXISTS lets them run even when an index
          // of that name is still present.
          createIndex(connection, "object_favourite_status_item_id_idx", "object_favourite_status", "item_id");
          createIndex(connection, "object_favourite_status_discount_id_idx", "object_favourite_status", "discount_id");
          createIndex(connection, "object_favourite_status_event_id_idx", "object_favourite_status", "event_id");
        }

        logger.trace("Creating all tables");
        // object_favourite_status survived the drops, so createTable fails for it; that failure is
        // only logged and the other tables are still created.
        createTables(connectionSource);

        logger.trace("Creating all fts tables");
        createFtsTables(connectionSource);

        logger.trace("Creating all triggers");
        createTriggers(connectionSource);
      }
    }
    catch (SQLException ex) {
      // Only SQLExceptions that escape the steps above reach this block, such as a failure to get
      // the connection or to create an index; most per-statement errors are caught earlier and
      // never set the flag.
      LogUtils.logError(logger, ex);
      logger.info("Planning to delete whole database on next restart");
      AppPreferences.setDeleteDatabase(true);
    }
  }

  /**
   * Builds ALTER TABLE ... ADD COLUMN. For example, ("object_favourite_status", "event_id",
   * "TEXT", null) gives ALTER TABLE `object_favourite_status` ADD COLUMN event_id TEXT. A default
   * value is appended as given, so a string default must already carry its SQL quotes.
   */
  private void addColumn(DatabaseConnection connection, String tableName, String columnName,
                         String columnType, String newColumnDefaultValue) throws java.sql.SQLException {
    String sql = String.format("ALTER TABLE `%s` ADD COLUMN %s %s", tableName, columnName, columnType);
    if (newColumnDefaultValue != null) {
      sql += " DEFAULT " + newColumnDefaultValue;
    }
    logger.trace("Executing {}", sql);
    connection.executeStatement(sql, DatabaseConnection.DEFAULT_RESULT_FLAGS);
  }

  /**
   * Joins the field names with commas. For example, ("idx", "t", "a", "b") gives CREATE INDEX IF
   * NOT EXISTS idx ON t(a, b). Index and table names are inserted without quoting.
   */
  private void createIndex(DatabaseConnection connection, String indexName,
                           String tableName, String... fields) throws java.sql.SQLException {
    String sql = String.format("CREATE INDEX IF NOT EXISTS %s ON %s(%s)", indexName, tableName,
        TextUtils.join(", ", fields));
    logger.trace("Executing {}", sql);
    connection.executeStatement(sql, DatabaseConnection.DEFAULT_RESULT_FLAGS);
  }

  /**
   * Returns the first table that contains the id, checking items, then discounts, then events, so
   * an id present in several tables is reported as the earliest match. A database error also ends
   * in UNKNOWN, the same result as an id found nowhere.
   */
  public ObjectKind getObjectKind(String id) {
    try {
      if (getItemDao().idExists(id)) {
        return ObjectKind.ITEM_OBJECT;
      }
      if (getDiscountDao().idExists(id)) {
        return ObjectKind.DISCOUNT_OBJECT;
      }
      if (getEventDao().idExists(id)) {
        return ObjectKind.EVENT_OBJECT;
      }
    } catch (SQLException e) {
      LogUtils.logError(logger, e);
    }

    return ObjectKind.UNKNOWN;
  }

  /**
   * Unchecked cast from ORMLite's DAO to the type the caller expects. It works only if ORMLite
   * built that entity's DAO as the declared class; otherwise a ClassCastException appears where
   * the result is used as that class. Returns null, after logging, when the DAO cannot be created.
   */
  private <D extends Dao<T, ?>, T> D getTypedDao(Class<T> eClass) {
    D dao = null;
    try {
      dao = (D) getDao(eClass);
    }
    catch (SQLException e) {
      LogUtils.logError(logger, e);
    }

    return dao;
  }

  public Dao<ServiceGroupObject, Long> getServiceGroupDao() {
    return getTypedDao(ServiceGroupObject.class);
  }

  public CategoryObjectDao getCategoryDao() {
    return getTypedDao(CategoryObject.class);
  }

  public CityObjectDao getCityDao() {
    return getTypedDao(CityObject.class);
  }

  public ObjectsByCategoriesOutDao getObjectsByCategoriesDao() {
    return getTypedDao(ObjectsByCategoriesOut.class);
  }

  public ItemObjectDao getItemDao() {
    return getTypedDao(ItemObject.class);
  }

  public DiscountObjectDao getDiscountDao() {
    return getTypedDao(DiscountObject.class);
  }

  public EventObjectDao getEventDao() {
    return getTypedDao(EventObject.class);
  }

  public ObjectFavouriteStatusDao getFavouriteStatusDao() {
    return getTypedDao(ObjectFavouriteStatus.class);
  }

  public Dao<LocalizationBundle, Long> getLocalizationBundleDao() {
    return getTypedDao(LocalizationBundle.class);
  }

  public ObjectReviewsOutDao getObjectReviewsDao() {
    return getTypedDao(ObjectReviewsOut.class);
  }

  public ReviewObjectDao getReviewDao() {
    return getTypedDao(ReviewObject.class);
  }

  /**
   * getConfigOutDao and getConfigurationOutDao both ask for ConfigurationOut, so both return the
   * DAO ORMLite caches for that class.
   */
  public ConfigurationOutDao getConfigOutDao() {
    return getTypedDao(ConfigurationOut.class);
  }

  /**
   * Despite the name, this returns the DAO for ReviewStatus; getReviewDao returns the one for
   * ReviewObject.
   */
  public ReviewStatusDao getReviewsDao() {
    return getTypedDao(ReviewStatus.class);
  }

  public CategoryOfflineStatusDao getCategoryOfflineStatusDao() {
    return getTypedDao(CategoryOfflineStatus.class);
  }

  public PropertyValueDao getPropertyValueDao() {
    return getTypedDao(PropertyValue.class);
  }

  public AdvertDepartmentDao getAdvertDepartmentDao() {
    return getTypedDao(AdvertDepartment.class);
  }

  public AdvertDepartmentSectionDao getAdvertDepartmentSectionDao() {
    return getTypedDao(AdvertDepartmentSection.class);
  }

  public AdvertDepartmentRowDao getAdvertDepartmentRowDao() {
    return getTypedDao(AdvertDepartmentRow.class);
  }

  public BranchObjectDao getBranchDao() {
    return getTypedDao(BranchObject.class);
  }

  public PerformedSearchDao getPerformedSearchDao() {
    return getTypedDao(PerformedSearch.class);
  }

  public ConfigurationOutDao getConfigurationOutDao() {
    return getTypedDao(ConfigurationOut.class);
  }

  public CategoryViewDefinitionDao getCategoryViewDefinitionDao() {
    return getTypedDao(CategoryViewDefinition.class);
  }

  public CategoryConnectionDao getCategoryConnectionDao() {
    return getTypedDao(CategoryConnection.class);
  }

  public ObjectViewDefinitionDao getObjectViewDefinitionDao() {
    return getTypedDao(ObjectViewDefinition.class);
  }

  public ObjectConnectionDao getObjectConnectionDao() {
    return getTypedDao(ObjectConnection.class);
  }

  public ShowTimeObjectDao getShowTimeDao() {
    return getTypedDao(ShowTimeObject.class);
  }

  public MediaUnitDao getMediaUnitDao() {
    return getTypedDao(MediaUnit.class);
  }
}
