/*
 * Stores, replaces, lists and full-text searches place items in the item_object table through
 * ORMLite's BaseDaoImpl. A bulk replace deletes each item's phones, property values, connection
 * links and media units, then re-creates them and the item, and copies every newly inserted item's
 * text fields into fts_item under the same rowid. The list queries share one SELECT/FROM/JOIN
 * template, add a WHERE and ORDER BY built for each caller, join them with newlines and wrap the
 * raw Android Cursor in PlaceModel or ContactModel. Keyword search runs a MATCH on fts_item, ranks
 * rows with SearchRanker and saves the ranked item ids as SearchedUnitId rows, which
 * getItemsByPerformedSearch later joins and can order by. Two AFTER DELETE triggers keep child
 * tables and fts_item in step, and replaceObjectItems drops and recreates only the child-table
 * trigger around its bulk work.
 */
package com.ralberel.mobile.db.dao;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ralberel.mobile.common.util.LocaleUtils;
import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.data.BranchObject;
import com.ralberel.mobile.data.CategoryObject;
import com.ralberel.mobile.data.CityObject;
import com.ralberel.mobile.data.EventObject;
import com.ralberel.mobile.data.ItemObject;
import com.ralberel.mobile.data.MediaUnit;
import com.ralberel.mobile.data.ObjectConnection;
import com.ralberel.mobile.data.ObjectConnectionXRef;
import com.ralberel.mobile.data.ObjectFavouriteStatus;
import com.ralberel.mobile.data.ObjectSortOption;
import com.ralberel.mobile.data.PerformedSearch;
import com.ralberel.mobile.data.PhoneObject;
import com.ralberel.mobile.data.PropertyValue;
import com.ralberel.mobile.data.SearchIn;
import com.ralberel.mobile.data.SearchedUnitId;
import com.ralberel.mobile.data.ShowTimeObject;
import com.ralberel.mobile.data.ViewType;
import com.ralberel.mobile.db.BatchHelper;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.db.SearchRanker;
import com.ralberel.mobile.db.SearchTokenizer;
import com.ralberel.mobile.db.dto.ItemRecord;
import com.ralberel.mobile.db.dto.SectionRecord;
import com.ralberel.mobile.db.model.ContactModel;
import com.ralberel.mobile.db.model.CursorModel;
import com.ralberel.mobile.db.model.PlaceModel;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.LocalDate;
import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements IHasTriggers so that the trigger statements from getTriggerSqls can be run by whoever
 * creates the schema; the three constructors just pass through to BaseDaoImpl.
 */
public class ItemObjectDao extends BaseDaoImpl<ItemObject, String> implements IHasTriggers {

    private static final Logger LOGGER = LoggerFactory.getLogger(ItemObjectDao.class);

    /**
     * Trigger names are shared by the CREATE statements and by dropTrigger. Only the first name is
     * ever dropped and recreated at run time; the second stays installed throughout.
     */
    public static final String TRIGGER_DELETE_OBJECT_ITEM = "delete_object_item";
    public static final String TRIGGER_DELETE_OBJECT_ITEM2 = "delete_object_item2";

    public ItemObjectDao(ConnectionSource connectionSource, Class<ItemObject> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public ItemObjectDao(Class<ItemObject> dataClass) throws SQLException {
        super(dataClass);
    }

    public ItemObjectDao(ConnectionSource connectionSource, DatabaseTableConfig<ItemObject> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    @Override
    public List<String> getTriggerSqls() {
        // Returns the child-table cascade trigger first and the fts cleanup trigger second; both
        // fire after a row is deleted from item_object.
        return Arrays.asList(getMainOnDeleteTrigger(), getDeleteFtsTrigger());
    }

    private String getMainOnDeleteTrigger() {
        // Removes the deleted item's phones, property values, connection cross-references and
        // media units. ObjectConnection rows are not touched, only the xref rows that link them to
        // this item.
        return "CREATE TRIGGER " + TRIGGER_DELETE_OBJECT_ITEM + " AFTER DELETE ON item_object BEGIN" +
                " DELETE FROM phone_object WHERE parent_item_object = OLD.id;" +
                " DELETE FROM property_value WHERE unit_parent_id = OLD.id;" +
                " DELETE FROM object_connection_xref WHERE item = OLD.id;" +
                " DELETE FROM media_unit WHERE unit_parent_id = OLD.id;" +
                " END";
    }

    private String getDeleteFtsTrigger() {
        // Works because replaceObjectItemsNoTransaction inserts each fts_item row with the same
        // rowid as its item_object row, so OLD.rowid finds exactly that item's search entry.
        return "CREATE TRIGGER " + TRIGGER_DELETE_OBJECT_ITEM2 + " AFTER DELETE ON item_object BEGIN DELETE FROM " +
                "fts_item" + " WHERE " +
                "fts_item" + ".rowid = OLD.rowid; END";
    }

    /**
     * Returns null both when no row has this id and when the query throws; the exception is only
     * logged, so callers cannot tell the two cases apart.
     */
    public ItemObject getItemObjectById(String itemId) {
        ItemObject itemObject = null;
        try {
            itemObject = queryForId(itemId);
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return itemObject;
    }

    /**
     * Runs drop, replace and re-create as one ORMLite batch with auto-commit off. The trigger is
     * dropped first because the replace step deletes child rows itself, batch by batch, so the
     * per-row cascade would only repeat that work. Any exception, including one from a missing
     * trigger, is logged and swallowed, and the caller gets no result or signal.
     */
    public void replaceObjectItems(final Collection<ItemObject> items) {
        try {
            callBatchTasks(() -> {
                dropTrigger();
                replaceObjectItemsNoTransaction(items);
                createTrigger();
                return null;
            });
        } catch (Exception e) {
            LogUtils.logError(LOGGER, e);
        }
    }

    private void dropTrigger() throws SQLException {
        LOGGER.trace("Dropping triggers");
        // Has no IF EXISTS, so if the trigger is absent SQLite raises an error; that aborts the
        // batch before any rows change, and the error is logged by replaceObjectItems.
        executeRawNoArgs("DROP TRIGGER " + TRIGGER_DELETE_OBJECT_ITEM);
    }

    private void createTrigger() throws SQLException {
        LOGGER.trace("Recreating triggers");
        // Recreates only the cascade trigger, matching what dropTrigger removed; the fts trigger
        // was never dropped.
        createTriggersFromList(Arrays.asList(getMainOnDeleteTrigger()));
    }

    /**
     * A null list is a no-op; otherwise each statement runs in list order, and the first failure
     * stops the rest.
     */
    private void createTriggersFromList(List<String> triggerSqls) throws SQLException {
        if (triggerSqls != null) {
            for (String sql : triggerSqls) {
                executeRawNoArgs(sql);
            }
        }
    }

    //should be done in transaction
    private void replaceObjectItemsNoTransaction(final Collection<ItemObject> items) throws SQLException {
        // This connection is used below for the MAX(rowid) lookup and the raw fts_item INSERT,
        // alongside the ORMLite DAOs created from the same connection source.
        ConnectionSource connectionSource = getConnectionSource();
        DatabaseConnection conn = connectionSource.getReadWriteConnection();

        Dao<PhoneObject, Long> phoneObjectDao = DaoManager.createDao(connectionSource, PhoneObject.class);
        Dao<PropertyValue, Long> propertyValueDao = DaoManager.createDao(connectionSource, PropertyValue.class);
        Dao<ObjectConnection, Long> objectConnectionDao = DaoManager.createDao(connectionSource, ObjectConnection.class);
        Dao<ObjectConnectionXRef, Long> objectConnectionXRefDao = DaoManager.createDao(connectionSource, ObjectConnectionXRef.class);
        Dao<MediaUnit, Long> mediaUnitDao = DaoManager.createDao(connectionSource, MediaUnit.class);

        // Child rows are deleted with IN lists built from one partition of at most this many items
        // at a time, so a long item list turns into several bounded DELETE statements instead of
        // one huge one.
        final int batchSize = 500;
        for (Collection<ItemObject> batch : BatchHelper.partition(items, batchSize)) {
            long t1 = System.currentTimeMillis();
            DeleteBuilder<PhoneObject, Long> phoneObjectDeleteBuilder = phoneObjectDao.deleteBuilder();
            // The batch holds ItemObject entities; ORMLite turns each foreign object into its id
            // for the IN list, so this matches phones whose parent_item_object is one of these
            // items.
            phoneObjectDeleteBuilder.where().in("parent_item_object", batch);
            phoneObjectDeleteBuilder.delete();
            long t2 = System.currentTimeMillis();
            LOGGER.trace("Deleting phones: {} ms", t2 - t1);

            DeleteBuilder<PropertyValue, Long> propertyValueDeleteBuilder = propertyValueDao.deleteBuilder();
            propertyValueDeleteBuilder.where().in("unit_parent_id", batch);
            propertyValueDeleteBuilder.delete();
            long t2a = System.currentTimeMillis();
            LOGGER.trace("Deleting pvalues: {} ms", t2a - t2);

            DeleteBuilder<ObjectConnectionXRef, Long> xRefDeleteBuilder = objectConnectionXRefDao.deleteBuilder();
            // Only the cross-reference rows are deleted; the ObjectConnection rows stay and are
            // created or updated again below.
            xRefDeleteBuilder.where().in("item", batch);
            xRefDeleteBuilder.delete();
            long t2b = System.currentTimeMillis();
            LOGGER.trace("Deleting connections: {} ms", t2b - t2a);

            DeleteBuilder<MediaUnit, Long> mediaUnitDeleteBuilder = mediaUnitDao.deleteBuilder();
            mediaUnitDeleteBuilder.where().in("unit_parent_id", batch);
            mediaUnitDeleteBuilder.delete();
            long t3 = System.currentTimeMillis();
            LOGGER.trace("Deleting media units: {} ms", t3 - t2b);
        }

        long t4 = System.currentTimeMillis();
        // Deletes the item rows themselves. The fts trigger is still installed, so each item's old
        // fts_item row is removed here too, before a fresh one is written with the item's new
        // rowid.
        BatchHelper.deleteInBatches(this, items);
        LOGGER.trace("Deleting items: {} ms", System.currentTimeMillis() - t4);
        long t5 = System.currentTimeMillis();

        // Children of each item are written before the item row; since every item was deleted
        // above, createOrUpdate on the item is expected to insert.
        for (ItemObject item : items) {
            if (item.phones != null) {
                for (PhoneObject v : item.phones) {
                    phoneObjectDao.create(v);
                }
            }

            if (item.pvalues != null) {
                for (PropertyValue v : item.pvalues) {
                    propertyValueDao.create(v);
                }
            }

            if (item.objectconnections != null) {
                for (ObjectConnection v : item.objectconnections) {
                    // createOrUpdate rather than create, so a connection already stored, for
                    // example by an earlier item in the same list, is updated instead of inserted
                    // twice; the xref row linking it to this item is always new.
                    objectConnectionDao.createOrUpdate(v);
                    ObjectConnectionXRef objectConnectionXRef = new ObjectConnectionXRef();
                    objectConnectionXRef.item = item;
                    objectConnectionXRef.connection = v;
                    objectConnectionXRefDao.create(objectConnectionXRef);
                }
            }

            if (item.mediaunits != null) {
                for (MediaUnit v : item.mediaunits) {
                    mediaUnitDao.create(v);
                }
            }

            final long rowId;

            //inserts item in base
            CreateOrUpdateStatus status = createOrUpdate(item);

            // Only a newly created row gets an fts_item entry; an update means the earlier delete
            // missed this id, which is logged and leaves the search table without a matching row.
            if (status.isCreated()) {
                //rowid of the item just inserted
                rowId = conn.queryForLong("SELECT MAX(rowid) FROM " + "item_object");

                //adds item search properties to fts table
                final String nameRu = item.name_ru != null ? SearchTokenizer.toSearchQuery(item.name_ru) : null;
                // Each text field is converted with SearchTokenizer.toSearchQuery; a null field
                // stays null, and String.format prints it as the bare word null, which SQLite
                // reads as a NULL column value.
                final String nameEn = item.name_en != null ? SearchTokenizer.toSearchQuery(item.name_en) : null;
                final String previewRu = item.preview_ru != null ? SearchTokenizer.toSearchQuery(item.preview_ru) : null;
                final String previewEn = item.preview_en != null ? SearchTokenizer.toSearchQuery(item.preview_en) : null;
                final String tagsRu = item.tags_ru != null ? SearchTokenizer.toSearchQuery(item.tags_ru) : null;
                final String tagsEn = item.tags_en != null ? SearchTokenizer.toSearchQuery(item.tags_en) : null;
                final String addressRu = item.address_ru != null ? SearchTokenizer.toSearchQuery(item.address_ru) : null;
                final String addressEn = item.address_en != null ? SearchTokenizer.toSearchQuery(item.address_en) : null;

                // Non-null values are placed into the VALUES list exactly as returned by
                // toSearchQuery, with no quoting added here, so that text must already be a valid
                // SQL literal. Locale.US keeps the %d rowid in ASCII digits.
                final String sql = String.format(Locale.US, "INSERT INTO " + "fts_item" +
                        "(rowid, name_ru, name_en, preview_ru, preview_en, tags_ru, tags_en, address_ru, address_en)" +
                        " VALUES (%d, %s, %s, %s, %s, %s, %s, %s, %s)", rowId, nameRu, nameEn, previewRu, previewEn,
                        tagsRu, tagsEn, addressRu, addressEn);
                // Runs the INSERT on the read-write connection; the -1 passed as result flags
                // leaves the rows-affected count unchecked.
                conn.executeStatement(sql, -1);
            } else {
                LOGGER.warn(String.format("Item %s was expected to be created, but was updated", item.id));
            }
        }
        long t6 = System.currentTimeMillis();
        LOGGER.trace("Creating items: {} ms", t6 - t5);
    }

    /**
     * Lists one category's live items, optionally narrowed to a city and a text filter. The float
     * coordinates are boxed into non-null Floats, so a distance sort here always uses them. A null
     * category fails when its id is read; SQLException yields a null model.
     */
    public PlaceModel getItemsByCategory(CategoryObject category, CityObject city, ObjectSortOption sortOption, float latitude,
                                         float longitude, String textFilter) {
        PlaceModel placeModel = null;
        try {
            String selection = getItemListSelection();
            String from = getItemListFrom();
            String joins = getItemListJoins();
            String where = getItemListWhereByCategory(category, city, textFilter);
            String orderBy = getItemListOrderBy(sortOption, false, latitude, longitude);
            placeModel = new PlaceModel(executeItemListQuery(selection, from, joins, where, orderBy));
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return placeModel;
    }

    private String getItemListSelection() {
        // Aliases give every column a fixed name in the returned cursor, so the shared template
        // and every list query expose the same columns whatever joins are added.
        return "SELECT i1.id AS \"id\", " +
                "i1.name_ru AS \"name_ru\", " +
                "i1.name_en AS \"name_en\", " +
                "i1.preview_ru AS \"preview_ru\", " +
                "i1.preview_en AS \"preview_en\", " +
                "i1.address_ru AS \"address_ru\", " +
                "i1.address_en AS \"address_en\", " +
                "i1.working_time AS \"working_time\", " +
                "media.id AS \"avatar_id\", " +
                "c1.id AS \"city_id\", " +
                "city_name.ru AS \"city_name_ru\", " +
                "city_name.en AS \"city_name_en\", " +
                "i1.latitude AS \"latitude\", " +
                "i1.longitude AS \"longitude\", " +
                "fav.favourite AS \"favourite\", " +
                "cat.id AS \"category_id\", " +
                "cat.viewtype AS \"category_viewtype\", " +
                "cat_name.ru AS \"cat_name_ru\", " +
                "cat_name.en AS \"cat_name_en\", " +
                "i1.discount_count AS \"discount_count\"";
    }

    private String getItemListFrom() {
        return "FROM item_object AS i1 ";
    }

    /**
     * The category join is INNER, so items whose category row is missing never appear. The others
     * are LEFT, so a missing city, name, favourite row or avatar gives NULL. The subquery groups
     * avatar media by parent and, as SQLite allows, returns one row per item.
     */
    private String getItemListJoins() {
        return "LEFT JOIN city_object c1 ON i1.city_id = c1.id" + "\n" +
                "LEFT JOIN localization_bundle city_name ON c1.name_id = city_name.id" + "\n" +
                "INNER JOIN category_object cat ON i1.category_parent_id = cat.id" + "\n" +
                "LEFT JOIN localization_bundle cat_name ON cat.name_id = cat_name.id" + "\n" +
                "LEFT JOIN object_favourite_status fav ON i1.id = fav.item_id" + "\n" +
                "LEFT JOIN (SELECT m.unit_parent_id, m.id, m.width, m.height" +
                " FROM media_unit m WHERE m.target = 'avatar' GROUP BY m.unit_parent_id)" +
                " media ON i1.id = media.unit_parent_id";
    }

    @SuppressLint("DefaultLocale")
    private String getItemListWhereByCategory(CategoryObject category, CityObject city, String textFilter) {
        // category.id and city.id are concatenated into the SQL. The city clause keeps items with
        // no city, because the LEFT JOIN leaves c1.id NULL for them.
        String where = "WHERE i1.deleted = 0 \n AND i1.category_parent_id = " + category.id + "\n";
        if (city != null) {
            where += " AND (c1.id = " + city.id + " OR c1.id IS NULL)";
        }
        // The filter is lower-cased and each single quote is doubled so it stays inside the LIKE
        // literal; for example O'Hara becomes '%o''hara%'. A % or _ typed by the user still acts
        // as a wildcard.
        if (!TextUtils.isEmpty(textFilter)) {
            where += " AND i1.search LIKE '%" + textFilter.toLowerCase().replace("'", "''") + "%'";
        }
        return where;
    }

    /**
     * Builds the ORDER BY clause. With groupByCategory, SORT_BY_NAME and language en the result is
     * ORDER BY cat.id, i1.name_en COLLATE NOCASE ASC, i1.name_ru COLLATE NOCASE ASC. A null sort
     * with grouping gives ORDER BY cat.id, and a null sort without grouping gives an empty string.
     */
    private String getItemListOrderBy(ObjectSortOption sort, boolean groupByCategory, Float latitude, Float longitude) {
        String orderBy = "ORDER BY ";
        if (groupByCategory) {
            orderBy = "ORDER BY " + "cat.id";
        }
        if (sort != null) {
            if (groupByCategory) {
                orderBy += ", ";
            }
            boolean addRateOrder = false;
            switch (sort) {
                case SORT_BY_NAME:
                    // A language other than en or ru adds nothing. With grouping the dangling
                    // comma is trimmed to ORDER BY cat.id; without grouping only ORDER BY is left,
                    // which is turned into an empty string.
                    switch (LocaleUtils.currentLanguage) {
                        case "en":
                            orderBy += "i1.name_en COLLATE NOCASE ASC, " +
                                    "i1.name_ru COLLATE NOCASE ASC";
                            break;
                        case "ru":
                            orderBy += "i1.name_ru COLLATE NOCASE ASC, " +
                                    "i1.name_en COLLATE NOCASE ASC";
                            break;
                    }
                    break;
                case SORT_BY_RATING:
                    addRateOrder = true;
                    break;
                case SORT_BY_DISTANCE:
                    // Missing coordinates fall back to rating order instead of failing.
                    if (latitude == null || longitude == null) {
                        addRateOrder = true;
                    } else {
                        // The expression is cos(lat1)cos(lat2)(cos(lng1)cos(lng2) +
                        // sin(lng1)sin(lng2)) + sin(lat1)sin(lat2), the cosine of the angle
                        // between the user and the item. For the same point it is 1, and it
                        // shrinks with distance, so DESC puts the nearest first. It relies on the
                        // precomputed coslat, coslng, sinlng and sinlat item columns.
                        double cosLat = Math.cos(Math.toRadians(latitude));
                        double sinLat = Math.sin(Math.toRadians(latitude));
                        String distanceExpression = "((" + cosLat + " * i1.coslat * (" + Math.cos(Math.toRadians(longitude)) +
                                " * i1.coslng + " + Math.sin(Math.toRadians(longitude)) +
                                " * i1.sinlng) + " + sinLat + " * i1.sinlat))";
                        orderBy += distanceExpression + " DESC";
                    }
                    //sorting by distance, using latitude and longitude
                    break;
                case SORT_BY_SEARCH_RELEVANCY:
                    //sorting search items by search relevancy same as their ordering in unit list
                    orderBy += "search.id";
                    break;
                default:
                    // Thrown as an unchecked exception, so the callers' catch of SQLException does
                    // not stop it and it reaches their callers.
                    throw new IllegalArgumentException("Unsupported sorting type: " + sort);
            }
            if (addRateOrder) {
                orderBy += "i1.rate DESC";
            }
        }
        orderBy = trimTrailingComma(orderBy);
        return "ORDER BY ".equals(orderBy) ? "" : orderBy;
    }

    private static String trimTrailingComma(String orderBy) {
        // Drops only a trailing ", ", for example ORDER BY cat.id, becomes ORDER BY cat.id. Any
        // other ending is returned unchanged.
        return orderBy.endsWith(", ") ? orderBy.substring(0, orderBy.length() - 2) : orderBy;
    }

    /**
     * Joins the clauses with newlines, runs them through ORMLite's raw query and unwraps the
     * Android cursor underneath. The cursor is handed back open, so the receiving model or caller
     * must close it. The cast only works on ORMLite's Android backend.
     */
    private Cursor executeItemListQuery(String... chunks) throws SQLException {
        final String query = TextUtils.join("\n", chunks);
        LOGGER.trace(query);
        GenericRawResults<String[]> rawResults = this.queryRaw(query);
        CloseableIterator<String[]> iterator = rawResults.closeableIterator();
        AndroidDatabaseResults results = (AndroidDatabaseResults) iterator.getRawResults();
        return results.getRawCursor();
    }

    /**
     * Same template as the category list, filtered by a list of ids. groupByCategory lets results
     * be ordered by category first; null is returned on SQLException.
     */
    public PlaceModel getItemsByIds(List<String> itemIds, ObjectSortOption sortOption, boolean groupByCategory, float latitude,
                                    float longitude, String textFilter) {
        PlaceModel placeModel = null;
        try {
            String selection = getItemListSelection();
            String from = getItemListFrom();
            String joins = getItemListJoins();
            String where = getItemListWhereByIds(itemIds, textFilter);
            String orderBy = getItemListOrderBy(sortOption, groupByCategory, latitude, longitude);
            placeModel = new PlaceModel(executeItemListQuery(selection, from, joins, where, orderBy));
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return placeModel;
    }

    /**
     * join0 is placed before the shared joins so that the search alias exists for both the WHERE
     * and a SORT_BY_SEARCH_RELEVANCY ordering. The declared type is CursorModel, but the value is
     * always a PlaceModel or null.
     */
    public CursorModel getItemsByPerformedSearch(PerformedSearch search, ObjectSortOption sortOption, boolean groupByCategory, float latitude,
                                                 float longitude, String textFilter) {
        PlaceModel placeModel = null;
        try {
            String selection = getItemListSelection();
            String from = getItemListFrom();
            String join0 = "INNER JOIN searched_item_id search ON i1.id = search.item_id";
            String joins = getItemListJoins();
            String where = getItemListWhereByPerformedSearch(search, textFilter);
            String orderBy = getItemListOrderBy(sortOption, groupByCategory, latitude, longitude);
            placeModel = new PlaceModel(executeItemListQuery(selection, from, join0, joins, where, orderBy));
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return placeModel;
    }

    /**
     * Builds one row per item that has at least one phone, because the phone join is inner and
     * rows are grouped by phone parent. All numbers are joined with ", " into phone_numbers.
     * Unlike the shared template, the city name is joined through city_object_id, and rows are
     * ordered by city sort order, then city id, then rating.
     */
    public ContactModel getItemsForSosViewtype(CategoryObject category, CityObject city) {
        ContactModel contactModel = null;
        try {
            String selection = "SELECT i1.id AS \"id\", " +
                    "i1.name_ru AS \"name_ru\", " +
                    "i1.name_en AS \"name_en\", " +
                    "c1.id AS \"city_id\", " +
                    "city_name.ru AS \"city_name_ru\", " +
                    "city_name.en AS \"city_name_en\", " +
                    "cat.id AS \"category_id\", " +
                    "cat.viewtype AS \"category_viewtype\", " +
                    "GROUP_CONCAT(p.number, ', ') AS \"phone_numbers\"";
            String from = "FROM item_object AS i1 ";
            String joins = "LEFT JOIN city_object c1 ON i1.city_id = c1.id" + "\n" +
                    "LEFT JOIN localization_bundle city_name ON i1.city_id = city_name.city_object_id" + "\n" +
                    "LEFT JOIN category_object cat ON i1.category_parent_id = cat.id" + "\n" +
                    "JOIN phone_object p ON i1.id = p.parent_item_object";
            // Same category and city rules as getItemListWhereByCategory, with no text filter.
            String where = "WHERE i1.deleted = 0 \n AND i1.category_parent_id = " + category.id + "\n";
            if (city != null) {
                where += " AND (c1.id = " + city.id + " OR c1.id IS NULL)";
            }

            String groupBy = "GROUP BY " + "p.parent_item_object";

            String orderBy = "ORDER BY c1.sort_order, c1.id, i1.rate DESC";
            contactModel = new ContactModel(executeItemListQuery(selection, from, joins, where, groupBy, orderBy));
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return contactModel;
    }

    @SuppressLint("DefaultLocale")
    private String getItemListWhereByPerformedSearch(PerformedSearch search, String textFilter) {
        // search.id selects the searched_item_id rows saved for this performed search; the text
        // filter is escaped the same way as in the category query.
        String where = "WHERE i1.deleted = 0 \n AND search.search_parent_id = "
                + search.id + "\n";
        if (!TextUtils.isEmpty(textFilter)) {
            where += " AND i1.search LIKE '%" + textFilter.toLowerCase().replace("'", "''") + "%'";
        }
        return where;
    }

    @SuppressLint("DefaultLocale")
    private String getItemListWhereByIds(List<String> itemIds, String textFilter) {
        // Builds a quoted IN list with single quotes doubled, for example ids a and b'c give
        // ('a','b''c'). With no ids the list is (), which SQLite accepts and which matches
        // nothing. A null list fails at the loop.
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        for (String id : itemIds) {
            sb.append("'").append(id.replace("'", "''")).append("'").append(",");
        }
        if (!itemIds.isEmpty()) {
            sb.setLength(sb.length() - 1);
        }
        sb.append(")");
        String where = "WHERE i1.deleted = 0 \n  AND i1.id IN " + sb.toString() + "\n";
        if (!TextUtils.isEmpty(textFilter)) {
            where += " AND i1.search LIKE '%" + textFilter.toLowerCase().replace("'", "''") + "%'";
        }

        return where;
    }

    /**
     * Counts favourite, non-deleted items with the same FROM and joins as the list, so the count
     * matches what getFavoriteItems shows without a text filter. It returns 0 when the cursor has
     * no row or the query fails; the cursor is closed here.
     */
    public int getFavoriteItemCount() {
        int cnt = 0;

        try {
            Cursor cursor = executeItemListQuery("SELECT COUNT(i1.id)",
                    getItemListFrom(), getItemListJoins(), getFavoriteWhere(null));

            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        cnt = cursor.getInt(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }

        return cnt;
    }

    public PlaceModel getFavoriteItems(ObjectSortOption sortOption, boolean groupByCategory, float latitude,
                                       float longitude, String textFilter) {
        PlaceModel placeModel = null;
        try {
            String selection = getItemListSelection();
            String from = getItemListFrom();
            String joins = getItemListJoins();
            String where = getFavoriteWhere(textFilter);
            String orderBy = getItemListOrderBy(sortOption, groupByCategory, latitude, longitude);
            placeModel = new PlaceModel(executeItemListQuery(selection, from, joins, where, orderBy));
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return placeModel;
    }

    @SuppressLint("DefaultLocale")
    private String getFavoriteWhere(String textFilter) {
        String where;
        if (TextUtils.isEmpty(textFilter)) {
            where = "WHERE i1.deleted = 0 \n  AND fav.favourite = 1\n";
        } else {
            where = "WHERE i1.deleted = 0 \n  AND fav.favourite = 1\n" +
                    " AND i1.search LIKE '%" + textFilter.toLowerCase().replace("'", "''") + "%'";
        }
        return where;
    }

    /**
     * A null sort becomes rating order. Null coordinates make a distance sort fall back to rating
     * inside getItemListOrderBy. Unlike the other lists there is no deleted filter, only the
     * branch cross-reference join.
     */
    public PlaceModel getItemsByBranch(BranchObject branch, boolean groupByCategory,
                                       ObjectSortOption sortOption, Float latitude,
                                       Float longitude) {

        if (sortOption == null) {
            sortOption = ObjectSortOption.SORT_BY_RATING;
        }

        PlaceModel placeModel = null;
        try {
            String selection = getItemListSelection();
            String from = getItemListFrom();
            String join0 = "JOIN branch_item_xref b1 ON i1.id = b1.item_id";
            String joins = getItemListJoins();
            String where = "WHERE b1.parent_branch_id = " + branch.id;
            String orderBy = getItemListOrderBy(sortOption, groupByCategory, latitude, longitude);
            placeModel = new PlaceModel(executeItemListQuery(selection, from, join0, joins, where, orderBy));
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return placeModel;
    }

    /**
     * Uses ORMLite query builders and returns ItemObject entities. Items are left-joined to
     * showtimes dated from the start of the given day and to their events in the category, plus
     * their favourite status. distinct collapses rows repeated by several showtimes. Null is
     * returned on SQLException, and a null timeProvider fails before the try.
     */
    public List<ItemObject> getItemsByEventCategory(CategoryObject category, CityObject city,
                                                    ObjectSortOption sortOption, Double latitude,
                                                    Double longitude, boolean checkFavourite,
                                                    org.joda.time.LocalDate timeProvider) {
        Date date = timeProvider.toDateTimeAtStartOfDay().toDate();
        try {
            QueryBuilder<ItemObject, String> builder = queryBuilder();
            builder.distinct();

            Where<ItemObject, String> where = builder.where();
            where.eq("deleted", false);
            if (city != null) {
                where.and().eq("city_id", city);
            }

            QueryBuilder<EventObject, ?> evBuilder = DaoManager.createDao(getConnectionSource(), EventObject.class).queryBuilder();
            evBuilder.where().eq("category_parent_id", category).and().eq("deleted", false);

            QueryBuilder<ShowTimeObject, ?> showTimeBuilder = DaoManager.createDao(getConnectionSource(), ShowTimeObject.class).queryBuilder();
            showTimeBuilder.where().ge("date", date).and().eq("deleted", false);
            showTimeBuilder.leftJoin(evBuilder);

            builder.leftJoin(showTimeBuilder);

            QueryBuilder<ObjectFavouriteStatus, ?> favoriteStatusBuilder = DaoManager.createDao(getConnectionSource(), ObjectFavouriteStatus.class).queryBuilder();
            builder.leftJoin(favoriteStatusBuilder);

            String orderBy = "";
            boolean groupByFavourite = checkFavourite;
            // With checkFavourite the favourite column sorts first and DESC puts items marked 1
            // ahead of the rest; the trailing ", " is removed if no other key follows.
            if (groupByFavourite) {
                orderBy += "`object_favourite_status`.`favourite` DESC, ";
            }
            if (sortOption != null) {
                boolean addRateOrder = false;
                switch (sortOption) {
                    // The default branch has no break, so after the warning it falls through into
                    // SORT_BY_RATING; any other option, null excepted, sorts by rating.
                    default:
                        LOGGER.warn("Unsupported sort option: {}, sorting by {}", sortOption, ObjectSortOption.SORT_BY_RATING);
                    case SORT_BY_RATING:
                        addRateOrder = true;
                        break;
                    case SORT_BY_NAME:
                        String nameOrderBy = null;
                        final String nameField = "`item_object`" + "." + "name";
                        switch (LocaleUtils.currentLanguage) {
                            case "en":
                                nameOrderBy = nameField + "_en COLLATE NOCASE ASC, " + nameField +
                                        "_ru COLLATE NOCASE ASC";
                                break;
                            case "ru":
                                nameOrderBy = nameField + "_ru COLLATE NOCASE ASC, " + nameField +
                                        "_en COLLATE NOCASE ASC";
                                break;
                        }
                        // With a language other than en or ru the query runs at once, ordered only
                        // by the favourite prefix if one was set, or by an empty raw ordering.
                        if (nameOrderBy != null) {
                            orderBy += nameOrderBy;
                        } else {
                            LOGGER.error("Order by string is null");
                            builder.orderByRaw(trimTrailingComma(orderBy));
                            return builder.query();
                        }
                        break;
                    case SORT_BY_DISTANCE:
                        if (latitude == null || longitude == null) {
                            LOGGER.warn("No latitude and longitude, sorting by rating");
                            addRateOrder = true;
                        } else {
                            double cosLat = Math.cos(Math.toRadians(latitude));
                            double sinLat = Math.sin(Math.toRadians(latitude));
                            // Same cosine-of-angle expression as getItemListOrderBy, but qualified
                            // with the backquoted table name that ORMLite's generated SQL uses
                            // instead of the i1 alias.
                            String distanceExpression = "((" + cosLat + " * `item_object`.coslat * (" +
                                    Math.cos(Math.toRadians(longitude)) +
                                    " * `item_object`.coslng + " +
                                    Math.sin(Math.toRadians(longitude)) + " * `item_object`.sinlng) + " +
                                    sinLat + " * `item_object`.sinlat))";
                            orderBy += distanceExpression + " DESC";
                        }
                        //sorting by distance, using latitude and longitude
                        break;
                }
                if (addRateOrder) {
                    orderBy += "`item_object`.`rate` DESC";
                }
            }

            builder.orderByRaw(trimTrailingComma(orderBy));

            return builder.query();
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }

        return null;
    }

    /**
     * Returns one SectionRecord per item and calendar day, each carrying that day's showtimes for
     * the event from the given day on, or null on SQLException. The date column holds
     * milliseconds, hence the division by 1000 before strftime with localtime; %% in the format
     * string yields a literal % for strftime.
     */
    public List<SectionRecord> getItemsByEvent(EventObject eventObject, org.joda.time.LocalDate timeProvider) {
        List<SectionRecord> records = null;
        try {
            Date date = timeProvider.toDateTimeAtStartOfDay().toDate();

            QueryBuilder<ItemObject, String> itemQb = this.queryBuilder();
            itemQb.selectRaw(String.format("`%s`.`%s`", "item_object", "id"),
                    String.format("`%s`.`%s`", "item_object", "name_ru"),
                    String.format("`%s`.`%s`", "item_object", "name_en"),
                    String.format("group_concat(`%s`.`%s`) AS `showtime_ids`", "showtime",
                            "id"));

            Dao<ShowTimeObject, Long> showtimeDao = DaoManager.createDao(getConnectionSource(), ShowTimeObject.class);
            QueryBuilder<ShowTimeObject, Long> showTimeBuilder = showtimeDao.queryBuilder();
            showTimeBuilder.where().eq("event_id", eventObject).and().ge("date", date).and().eq("deleted", false);
            itemQb.leftJoin(showTimeBuilder);

            itemQb.orderByRaw(String.format("`%s`.`%s` ASC", "showtime", "date"));

            // Grouping by item id plus the day string makes group_concat gather only the showtime
            // ids that fall on the same local day.
            itemQb.groupByRaw(String.format("`%s`.`%s`, strftime('%%d-%%m-%%Y', `%s`.`%s` / 1000, 'unixepoch', 'localtime')",
                    "item_object", "id", "showtime", "date"));

            final String sql = itemQb.prepareStatementString();

            // Maps each raw row by column name: name_ru goes to code and name_en to name. Each id
            // in showtime_ids is loaded with its own queryForId call and turned into an ItemRecord
            // of date millis, minimum price and ticket URL, keeping the concatenated order.
            GenericRawResults<SectionRecord> genericRawResults = queryRaw(sql, (String[] columnNames, String[] resultColumns) -> {
                SectionRecord record = new SectionRecord();
                for (int i = 0; i < columnNames.length; i++) {
                    String column = columnNames[i];
                    String value = resultColumns[i];
                    switch (column) {
                        case "id":
                            record.id = value;
                            break;
                        case "name_ru":
                            record.code = value;
                            break;
                        case "name_en":
                            record.name = value;
                            break;
                        case "showtime_ids":
                            String[] ids = value.split(",");
                            ItemRecord[] showTimes = new ItemRecord[ids.length];
                            for (int idx = 0; idx < ids.length; idx++) {
                                ShowTimeObject showTime = showtimeDao.queryForId(Long.parseLong(ids[idx]));
                                ItemRecord itemRecord = new ItemRecord();
                                itemRecord.id = showTime.date.getTime();
                                itemRecord.parentId = showTime.pricemin;
                                itemRecord.value = showTime.ticketurl;
                                showTimes[idx] = itemRecord;
                            }
                            record.rows = showTimes;
                            break;
                    }
                }
                return record;
            });

            records = genericRawResults.getResults();
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }

        return records;
    }

    /**
     * Returns items that have coordinates, belong to a standby category and have at least one
     * gallery media unit, because both of those joins are inner. distinct removes repeats caused
     * by several gallery images. With a city the city join allows that city or a missing one.
     */
    public List<ItemObject> getItemsForStandby(CityObject cityObject) {
        List<ItemObject> placeItemList = null;

        try {
            QueryBuilder<ItemObject, String> builder = queryBuilder();
            builder.distinct();
            builder.where().isNotNull("latitude").and().isNotNull("longitude");

            QueryBuilder<CategoryObject, ?> cat = DaoManager.createDao(getConnectionSource(), CategoryObject.class).queryBuilder();
            cat.where().eq("standby", true);
            builder.join(cat);

            QueryBuilder<MediaUnit, ?> media = DaoManager.createDao(getConnectionSource(), MediaUnit.class).queryBuilder();
            media.where().eq("target", "gallery");
            builder.join(media);

            QueryBuilder<CityObject, ?> city = DaoManager.createDao(getConnectionSource(), CityObject.class).queryBuilder();
            if (cityObject != null) {
                city.where().eq("id", cityObject.id).or().isNull("id");
            }
            builder.leftJoin(city);

            LOGGER.debug(builder.prepareStatementString());

            placeItemList = builder.query();
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return placeItemList;
    }

    /**
     * Weight of a match in each fts_item column, keyed by the column names used in the INSERT
     * above and handed to SearchRanker; the map is unmodifiable.
     */
    private static final Map<String, Integer> sSearchWeightsMap;

    static {
        Map<String, Integer> m = new HashMap<>();
        m.put("name_ru", 100);
        m.put("name_en", 50);
        m.put("preview_ru", 20);
        m.put("preview_en", 10);
        m.put("tags_ru", 50);
        m.put("tags_en", 40);
        m.put("address_ru", 10);
        m.put("address_en", 10);
        sSearchWeightsMap = Collections.unmodifiableMap(m);
    }

    /**
     * Tokenizes the keyword and binds it as the MATCH parameter. Results are limited to 500 rows
     * and to the five listed view types, and, for a positive city id, to that city or items with
     * no city. The rows are ranked and saved under performedSearch. It reads through the Android
     * SQLiteDatabase directly rather than ORMLite.
     */
    public void searchItems(SearchIn searchIn, final PerformedSearch performedSearch) {
        final String queryStr = SearchTokenizer.toSearchQuery(searchIn.keyword);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabaseHelper().getReadableDatabase();

        Cursor c = null;

        final String from = "FROM `%s` INNER JOIN `%s` `item` ON `%s`.`rowid` = `item`.`rowid` INNER JOIN `category_object` `cat` ON `item`.`category_parent_id` = `cat`.`id` ";
        final String match = "WHERE `%s` MATCH ? ";
        final String limit = "LIMIT 500";

        final List<ViewType> searchViewTypes = Arrays.asList(
                ViewType.TRAVEL_GUIDE,
                ViewType.SIGHTSEEING,
                ViewType.GUIDED_TOURS,
                ViewType.CATALOG,
                ViewType.ARTICLES);

        // Placeholders and their values are built from the same list, so the count of ? always
        // equals the number of view-type arguments appended after the keyword and city.
        final String viewTypeList = makePlaceholders(searchViewTypes.size());
        String[] filterViews = new String[searchViewTypes.size()];
        for (int i = 0; i < searchViewTypes.size(); i++) {
            filterViews[i] = String.valueOf(searchViewTypes.get(i).getId());
        }

        if (searchIn.city != null && searchIn.city > 0) {
            String query = "SELECT `%s`.`rowid`, `item`.* " +
                    from +
                    match +
                    "AND (`item`.`city_id` = ? OR `item`.`city_id` IS NULL) AND `cat`.`viewtype` IN (" + viewTypeList + ") " +
                    limit;
            // The five %s fill, in order, the rowid source, the FROM table, the table joined as
            // item, the left side of the ON clause and the MATCH target. Naming the fts table
            // itself in MATCH searches all of its columns.
            query = String.format(query,
                    "fts_item",
                    "fts_item",
                    "item_object",
                    "fts_item",
                    "fts_item");

            // Arguments follow placeholder order: keyword, city id, then the view-type ids.
            c = db.rawQuery(query, org.apache.commons.lang3.ArrayUtils.addAll(new String[]{queryStr, String.valueOf(searchIn.city)}, filterViews));
        } else {
            String query = "SELECT `%s`.`rowid`, `item`.* " +
                    from +
                    match +
                    "AND `cat`.`viewtype` IN (" + viewTypeList + ") " +
                    limit;
            query = String.format(query,
                    "fts_item",
                    "fts_item",
                    "item_object",
                    "fts_item",
                    "fts_item");
            c = db.rawQuery(query, org.apache.commons.lang3.ArrayUtils.addAll(new String[]{queryStr}, filterViews));
        }

        if (c != null) {
            try {
                String countField = "rowid";
                // The ranker gets the cursor, rowid as the id column, the keyword split into words
                // and the column weights. Its sorted ids are stored only when not null; any
                // exception is logged and the cursor is always closed.
                SearchRanker searchRanker = new SearchRanker(c, countField,
                        SearchRanker.splitWords(searchIn.keyword),
                        sSearchWeightsMap);
                List<Long> values = searchRanker.sortedIds();
                if (values != null) {
                    addUnitsInPerformedSearch(values, performedSearch);
                }
            } catch (Exception e) {
                LogUtils.logError(LOGGER, e);
            } finally {
                c.close();
            }
        }
    }

    /**
     * Produces size placeholders separated by ", ", for example 3 gives ?, ?, ?. size must be at
     * least 1: with 0 the setLength call gets -2 and throws.
     */
    private String makePlaceholders(int size) {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            sb.append("?, ");
        }
        sb.setLength(sb.length() - 2);
        return sb.toString();
    }

    /**
     * Runs in one ORMLite batch. performedSearch.unitIds is replaced with a new list. Each fts
     * rowid is mapped back to its item id with one query per id and saved as a SearchedUnitId in
     * ranked order; a rowid with no item row is logged and skipped. SQLException is logged and not
     * rethrown.
     */
    private void addUnitsInPerformedSearch(final List<Long> rowIds, final PerformedSearch performedSearch) {
        try {
            callBatchTasks(() -> {
                SQLiteDatabase db = DatabaseManager.getInstance().getDatabaseHelper().getReadableDatabase();
                performedSearch.unitIds = new ArrayList<>();
                Dao<SearchedUnitId, Long> dao = DaoManager.createDao(getConnectionSource(), SearchedUnitId.class);
                for (long rowId : rowIds) {
                    Cursor c = db.query("item_object",
                            new String[]{"id"},
                            "rowid = ?",
                            new String[]{String.valueOf(rowId)},
                            null, null, null);
                    if (c.moveToFirst()) {
                        SearchedUnitId unitId = new SearchedUnitId();
                        unitId.unitId = c.getString(0);
                        unitId.parent = performedSearch;
                        performedSearch.unitIds.add(unitId);
                        dao.create(unitId);
                    } else {
                        LOGGER.error("Unexpected empty cursor");
                    }
                    c.close();
                }
                return null;
            });
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
    }
}
