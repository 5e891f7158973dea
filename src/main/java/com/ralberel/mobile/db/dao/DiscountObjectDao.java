/*
 * Stores, replaces and queries discount rows through ORMLite, and also maintains the SQLite delete
 * triggers, the fts_discount full-text rows and the linked connection and media tables.
 * Replacement drops the main delete trigger, deletes and reinserts every incoming discount with
 * its children in one batch, writes an FTS row sharing the discount's rowid, then recreates that
 * trigger. List queries join a SQL resource text with generated WHERE and ORDER BY fragments and
 * wrap the open cursor in a DiscountModel. Search matches fts_discount, ranks hits with the static
 * column weights, and stores the ranked ids under a PerformedSearch, which
 * getDiscountsByPerformedSearch later reads back in that order.
 */
package com.ralberel.mobile.db.dao;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.data.BranchObject;
import com.ralberel.mobile.data.CategoryObject;
import com.ralberel.mobile.data.CityObject;
import com.ralberel.mobile.data.DiscountObject;
import com.ralberel.mobile.data.MediaUnit;
import com.ralberel.mobile.data.ObjectConnection;
import com.ralberel.mobile.data.ObjectConnectionXRef;
import com.ralberel.mobile.data.ObjectSortOption;
import com.ralberel.mobile.data.PerformedSearch;
import com.ralberel.mobile.data.SearchIn;
import com.ralberel.mobile.data.SearchedDiscountId;
import com.ralberel.mobile.db.BatchHelper;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.db.SearchRanker;
import com.ralberel.mobile.db.SearchTokenizer;
import com.ralberel.mobile.db.SqlResource;
import com.ralberel.mobile.db.SqlResourceReader;
import com.ralberel.mobile.db.model.CursorModel;
import com.ralberel.mobile.db.model.DiscountModel;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every public query method catches SQLException, logs it and returns null, 0 or nothing, so
 * callers must handle a null model rather than an exception.
 */
public class DiscountObjectDao extends BaseDaoImpl<DiscountObject, String> implements IHasTriggers {

    private static final Logger LOGGER = LoggerFactory.getLogger(DiscountObjectDao.class);

    private static final String TRIGGER_DELETE_DISCOUNT_OBJECT = "delete_discount_object";
    private static final String TRIGGER_DELETE_DISCOUNT_OBJECT2 = "delete_discount_object2";

    /**
     * Per-column weights handed to SearchRanker; the keys are the fts_discount column names, so
     * Russian names (100) outweigh English names (50) and both outweigh previews (40 and 20).
     */
    private static final Map<String, Integer> sSearchWeightsMap;

    static {
        final Map<String, Integer> searchWeightsMap = new HashMap<String, Integer>();
        searchWeightsMap.put("name_ru", 100);
        searchWeightsMap.put("name_en", 50);
        searchWeightsMap.put("preview_ru", 40);
        searchWeightsMap.put("preview_en", 20);
        // Wrapped as unmodifiable because the single static map is shared by every search call.
        sSearchWeightsMap = Collections.unmodifiableMap(searchWeightsMap);
    }

    public DiscountObjectDao(Class<DiscountObject> dataClass) throws SQLException {
        super(dataClass);
    }

    public DiscountObjectDao(ConnectionSource connectionSource, Class<DiscountObject> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public DiscountObjectDao(ConnectionSource connectionSource, DatabaseTableConfig<DiscountObject> tableConfig) throws
            SQLException {
        super(connectionSource, tableConfig);
    }

    @Override
    public List<String> getTriggerSqls() {
        // Main cascade trigger first, FTS trigger second; both fire AFTER DELETE on
        // discount_object.
        return Arrays.asList(getMainOnDeleteTrigger(), getDeleteFtsTrigger());
    }

    /**
     * After a discount row is deleted, removes its cross-reference rows and its media units by the
     * deleted row's id.
     */
    private String getMainOnDeleteTrigger() {
        StringBuilder sb = new StringBuilder();
        sb
                .append("CREATE TRIGGER ")
                .append(TRIGGER_DELETE_DISCOUNT_OBJECT)
                .append(" AFTER DELETE ON ")
                .append("discount_object")
                .append(" BEGIN ")
                .append("DELETE FROM object_connection_xref WHERE discount = OLD.id; ")
                .append("DELETE FROM media_unit WHERE discount_parent_id = OLD.id; ")
                .append("END");
        return sb.toString();
    }

    /**
     * Removes the full-text row whose rowid equals the deleted discount's rowid; this works only
     * because replaceDiscountObjectsNoTransaction inserts each FTS row with the discount's own
     * rowid.
     */
    private String getDeleteFtsTrigger() {
        StringBuilder sb = new StringBuilder();
        sb
                .append("CREATE TRIGGER ")
                .append(TRIGGER_DELETE_DISCOUNT_OBJECT2)
                .append(" AFTER DELETE ON ")
                .append("discount_object")
                .append(" BEGIN ")
                .append("DELETE FROM ")
                .append("fts_discount")
                .append(" WHERE ")
                .append("fts_discount")
                .append(".rowid = OLD.rowid; ")
                .append("END");
        return sb.toString();
    }

    /**
     * Only the main trigger is dropped, so the FTS trigger, if installed, keeps deleting full-text
     * rows while old discounts are removed. DROP TRIGGER has no IF EXISTS, so a missing trigger
     * raises SQLException and aborts the whole replacement batch.
     */
    private void dropTrigger() throws SQLException {
        LOGGER.trace("Dropping triggers");
        executeRawNoArgs("DROP TRIGGER " + TRIGGER_DELETE_DISCOUNT_OBJECT);
    }

    /**
     * Recreates only the main trigger; it has no IF NOT EXISTS, so it relies on dropTrigger having
     * run first in the same batch.
     */
    private void createTrigger() throws SQLException {
        LOGGER.trace("Recreating triggers");
        createTriggersFromList(Arrays.asList(
                getMainOnDeleteTrigger()));
    }

    /**
     * A null list is a no-op; statements run in list order, and the first failure stops the rest.
     */
    private void createTriggersFromList(List<String> triggers) throws SQLException {
        if (triggers != null) {
            for (String triggerSql : triggers) {
                executeRawNoArgs(triggerSql);
            }
        }
    }

    //--------------------------------------- Other methods --------------------------------------------

    /**
     * Replace old DiscountObjects with new data by given collection
     *
     * @param discountCollection new collection
     */
    public void replaceDiscountObjects(final Collection<DiscountObject> discountCollection) {
        // The order matters: with the trigger active, deleting old discounts would also
        // cascade-delete rows the method removes and rebuilds itself, and the trigger must be back
        // before the batch ends.
        Callable<Void> replaceTasks = new Callable<Void>() {
            @Override
            public Void call() throws SQLException {
                dropTrigger();
                replaceDiscountObjectsNoTransaction(discountCollection);
                createTrigger();
                return null;
            }
        };
        // Any failure is logged and swallowed, so the caller cannot tell whether the replacement
        // happened.
        try {
            callBatchTasks(replaceTasks);
        } catch (Exception e) {
            LogUtils.logError(LOGGER, e);
        }
    }

    /**
     * Use only with dropped triggers (see {@link com.ralberel.mobile.db.dao.DiscountObjectDao#dropTrigger dropTrigger}).
     * Otherwise some items will left in another tables.
     *
     * @param discountObjectList list of new discounts
     * @throws SQLException
     */
    private void replaceDiscountObjectsNoTransaction(Collection<DiscountObject> discountObjectList) throws
            SQLException {
        final ConnectionSource connectionSource = getConnectionSource();
        // This raw connection reads back new rowids and runs the unparameterised FTS inserts.
        final DatabaseConnection sqliteConnection = connectionSource.getReadWriteConnection();
        final Dao<ObjectConnection, String> objectConnectionDao =
                DaoManager.createDao(connectionSource, ObjectConnection.class);
        final Dao<ObjectConnectionXRef, Long> objectConnectionXRefDao =
                DaoManager.createDao(connectionSource, ObjectConnectionXRef.class);
        final Dao<MediaUnit, String> mediaUnitDao = DaoManager.createDao(connectionSource, MediaUnit.class);

        final long startTime = System.currentTimeMillis();

        // Child rows are cleared in chunks of 500 discounts so each IN list stays bounded in size.
        final List<Collection<DiscountObject>> partition =
                BatchHelper.partition(discountObjectList, 500);
        for (final Collection<DiscountObject> discountObjectBatch : partition) {
            // clear old references to other tables
            DeleteBuilder<ObjectConnectionXRef, Long> objectConnectionXRefLongDeleteBuilder =
                    objectConnectionXRefDao.deleteBuilder();
            // Deletes the cross-references of every discount in the batch; with the main trigger
            // dropped, nothing else would remove them.
            objectConnectionXRefLongDeleteBuilder.where().in("discount", discountObjectBatch);
            objectConnectionXRefLongDeleteBuilder.delete();
            // clear old media units
            DeleteBuilder<MediaUnit, String> mediaUnitStringDeleteBuilder = mediaUnitDao.deleteBuilder();
            mediaUnitStringDeleteBuilder.where().in("discount_parent_id", discountObjectBatch);
            mediaUnitStringDeleteBuilder.delete();
        }
        // clear old discounts
        BatchHelper.deleteInBatches(this, discountObjectList);
        // Reinsert order per discount: connections and their xrefs, media units, the discount
        // itself, then its FTS row.
        for (DiscountObject discountObject : discountObjectList) {
            if (discountObject.objectconnections != null) {
                for (ObjectConnection objectConnection : discountObject.objectconnections) {
                    // createOrUpdate lets a connection id that is already stored, for example one
                    // shared with an earlier discount in the list, be updated instead of inserted
                    // twice; the xref row is always new.
                    objectConnectionDao.createOrUpdate(objectConnection);
                    ObjectConnectionXRef objectConnectionXRef = new ObjectConnectionXRef();
                    objectConnectionXRef.discount = discountObject;
                    objectConnectionXRef.connection = objectConnection;
                    objectConnectionXRefDao.create(objectConnectionXRef);
                }
            }
            if (discountObject.mediaunits != null) {
                for (MediaUnit mediaUnit : discountObject.mediaunits) {
                    // Plain create relies on this discount's media units having been deleted
                    // above, since reinserting an existing id would fail.
                    mediaUnitDao.create(mediaUnit);
                }
            }
            create(discountObject);

            // Reads back the rowid just assigned by create. SQLite normally gives a new row the
            // highest rowid plus one, so if rows reach 41 the new discount gets 42 and its FTS row
            // is written as 42, the key used by searchDiscounts and the FTS trigger.
            long rowId = sqliteConnection.queryForLong("SELECT MAX(rowid) FROM discount_object");
            // Each text column is tokenized the same way as search keywords; a null field stays
            // null.
            final String name = discountObject.name_ru != null
                    ? SearchTokenizer.toSearchQuery(discountObject.name_ru)
                    : null;
            final String nameEng = discountObject.name_en != null
                    ? SearchTokenizer.toSearchQuery(discountObject.name_en)
                    : null;
            final String preview = discountObject.preview_ru != null
                    ? SearchTokenizer.toSearchQuery(discountObject.preview_ru)
                    : null;
            final String previewEng = discountObject.preview_en != null
                    ? SearchTokenizer.toSearchQuery(discountObject.preview_en)
                    : null;
            // Values are spliced in as-is, so the statement parses only if toSearchQuery returns
            // SQL-ready text; a null field formats as the word null, which SQLite stores as NULL.
            // Locale.US keeps the rowid in ASCII digits.
            final String ftsTriggerStatement = String.format(
                    Locale.US,
                    "INSERT INTO fts_discount(rowid, name_ru, name_en, preview_ru, preview_en) VALUES " +
                            "(%d, %s, %s, %s, %s)",
                    rowId,
                    name, nameEng, preview, previewEng);
            sqliteConnection.executeStatement(ftsTriggerStatement, DatabaseConnection.DEFAULT_RESULT_FLAGS);
        }
        LOGGER.trace("Creating discounts took {} ms", System.currentTimeMillis() - startTime);
    }

    /**
     * Returns null if the query fails; a null category causes a NullPointerException when the
     * WHERE clause is built.
     */
    public DiscountModel getDiscountsByCategory(
            final CategoryObject category, final CityObject relatedCity,
            final ObjectSortOption objectSortOption,
            final Float curLat, final Float curLong) {
        DiscountModel wrapper = null;
        try {
            wrapper = getDiscountWrapper(
                    SqlResourceReader.readRawResource(SqlResource.QUERY_SELECT_DISCOUNT),
                    getItemListWhereByCategory(category, relatedCity),
                    getItemListOrderBy(objectSortOption, false, curLat, curLong));
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return wrapper;
    }

    private DiscountModel getDiscountWrapper(final String... queries) throws SQLException {
        // The returned model wraps an open cursor, so whoever holds the model is responsible for
        // closing it.
        final Cursor cursor = executeQuery(queries);
        return new DiscountModel(cursor);
    }

    private Cursor executeQuery(final String... queries) throws SQLException {
        // Fragments are joined with newlines, so each must be a complete SQL clause in the right
        // order: select text, optional joins, WHERE, ORDER BY.
        final String completeQuery = TextUtils.join("\n", queries);
        LOGGER.trace("\n" + completeQuery);
        final GenericRawResults<String[]> rawResults = queryRaw(completeQuery);
        // Unwraps ORMLite's raw results to the Android Cursor underneath, which is returned still
        // open; getFavoriteDiscountCount closes its own.
        return ((AndroidDatabaseResults) rawResults.closeableIterator().getRawResults()).getRawCursor();
    }

    @SuppressLint("DefaultLocale")
    private String getItemListWhereByCategory(final CategoryObject category, final CityObject city) {
        // The category id is concatenated straight into the SQL, not bound as a parameter.
        String where =
                "WHERE d1.deleted = 0 \n" +
                        "  AND d1.category_parent_id = " + category.id + "\n";

        // With a city, discounts for that city and discounts with no city row (c1.id IS NULL) are
        // both kept; without one, no city filter applies.
        if (city != null) {
            where = where +
                    "  AND (c1.id = " + city.id + " OR c1.id IS NULL)";
        }
        return where;
    }

    /**
     * Example: bySeveralCategories true with SORT_BY_RATING gives "ORDER BY cat.id, d1.rate DESC";
     * false with a null option gives an empty string.
     */
    private String getItemListOrderBy(
            final ObjectSortOption objectSortOption, final boolean bySeveralCategories, final Float curLat,
            final Float curLong) {
        String orderQuery = "ORDER BY ";
        if (bySeveralCategories) {
            orderQuery += "cat.id";
        }
        if (objectSortOption != null) {
            if (bySeveralCategories) {
                orderQuery += ", ";
            }
            switch (objectSortOption) {
                case SORT_BY_PERCENT:
                    orderQuery += "d1.discount_size DESC";
                    break;
                case SORT_BY_RATING:
                    orderQuery += "d1.rate DESC";
                    break;
                case SORT_BY_DATE:
                    orderQuery += "d1.start_time DESC";
                    break;
                case SORT_BY_DISTANCE:
                    // The resulting expression is cos(lat)·coslat·(cos(lng)·coslng +
                    // sin(lng)·sinlng) + sin(lat)·sinlat, the spherical law-of-cosines value when
                    // those columns hold each row's cosines and sines. It grows as points get
                    // closer, reaching 1 at the current point, hence DESC. A null curLat or
                    // curLong fails on unboxing, and every caller except getDiscountsByCategory
                    // passes nulls.
                    final double latBasis = Math.cos(Math.toRadians(curLat));
                    final double latQuotient = Math.sin(Math.toRadians(curLat));
                    final double longBasis = Math.cos(Math.toRadians(curLong));
                    final double longQuotient = Math.sin(Math.toRadians(curLong));
                    final String distancePartQuery = "((" +
                            latBasis
                            + " * " + "d1.coslat"
                            + " * (" + longBasis + " * d1.coslng"
                            + " + " + longQuotient + " * d1.sinlng)"
                            + " + " + latQuotient + " * d1.sinlat))";
                    orderQuery += distancePartQuery + " DESC";
                    break;
                // search.id exists only when the query joins searched_discount_id, as
                // getDiscountsByPerformedSearch does. Ascending ids replay the ranked insertion
                // order from addDiscountsInPerformedSearch, provided ids grow with insertion.
                case SORT_BY_SEARCH_RELEVANCY:
                    orderQuery += "search.id";
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported sorting type: " + objectSortOption);
            }
        }
        // Returns an empty string instead of a bare "ORDER BY" when nothing was appended.
        return "ORDER BY ".equals(orderQuery) ? "" : orderQuery;
    }

    /**
     * Returns null both when no row has this id and when the lookup fails.
     */
    public DiscountObject getDiscountObjectById(String id) {
        DiscountObject discountObj = null;
        try {
            discountObj = queryForId(id);
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return discountObj;
    }

    /**
     * Branch lists are always sorted by rating, with category grouping on request; the branch id
     * is concatenated into the SQL.
     */
    public DiscountModel getDiscountsByBranch(final BranchObject branch,
                                              final boolean inListByCategories) {
        DiscountModel wrapper = null;
        try {
            wrapper = getDiscountWrapper(
                    SqlResourceReader.readRawResource(SqlResource.QUERY_SELECT_DISCOUNT_BY_BRANCH),
                    "WHERE b1.parent_branch_id = " + branch.id,
                    getItemListOrderBy(ObjectSortOption.SORT_BY_RATING, inListByCategories, null, null));
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return wrapper;
    }

    /**
     * Reuses the branch select text and swaps in an id filter.
     */
    public CursorModel getDiscountsByIds(final List<String> discountIds, final ObjectSortOption objectSortOption,
                                         final boolean inListByCategories) {
        DiscountModel wrapper = null;
        try {
            wrapper = getDiscountWrapper(SqlResourceReader.readRawResource(SqlResource.QUERY_SELECT_DISCOUNT_BY_BRANCH),
                                         getDiscountListWhereByIds(discountIds),
                                         getItemListOrderBy(objectSortOption, inListByCategories, null, null));
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return wrapper;
    }

    /**
     * Example: ids [a, o'b] give ('a','o''b'), and a null id becomes the literal 'null'. The
     * trailing comma is trimmed only when something was appended, so an empty list gives "()",
     * which SQLite accepts and which matches no rows.
     */
    private String getDiscountListWhereByIds(final List<String> discountIds) {
        final StringBuilder idsStringedListBuilder = new StringBuilder();
        idsStringedListBuilder.append("(");
        for (String id : discountIds) {
            // quotes inside an id are doubled so the SQL literal stays intact
            idsStringedListBuilder.append("'").append(String.valueOf(id).replace("'", "''")).append("'").append(",");
        }
        if (!discountIds.isEmpty()) {
            idsStringedListBuilder.setLength(idsStringedListBuilder.length() - 1);
        }
        idsStringedListBuilder.append(")");
        String idsSql = idsStringedListBuilder.toString();

        return "WHERE d1.deleted = 0 \n" +
                "  AND d1.id IN " + idsSql + "\n";
    }

    /**
     * The join line sits between the select text and the WHERE clause, making
     * search.search_parent_id and search.id available to the filter and ordering.
     */
    public CursorModel getDiscountsByPerformedSearch(final PerformedSearch performedSearch,
                                                     final ObjectSortOption objectSortOption,
                                                     final boolean inListByCategories) {
        DiscountModel wrapper = null;
        try {
            wrapper = getDiscountWrapper(
                    SqlResourceReader.readRawResource(SqlResource.QUERY_SELECT_DISCOUNT),
                    "INNER JOIN searched_discount_id search ON d1.id = search." +
                            "discount_id",
                    getDiscountListWhereByPerformedSearch(performedSearch),
                    getItemListOrderBy(objectSortOption, inListByCategories, null, null));
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return wrapper;
    }

    private String getDiscountListWhereByPerformedSearch(final PerformedSearch performedSearch) {
        return "WHERE search.search_parent_id = " + performedSearch.id + "\n" +
                " AND d1.deleted = 0";
    }

    /**
     * Unlike the list builders, this query binds the keyword and city as parameters. At most 500
     * full-text hits are fetched, in SQLite's order, before ranking.
     */
    public void searchDiscounts(final SearchIn searchIn, final PerformedSearch performedSearch) {
        final String searchQuery = SearchTokenizer.toSearchQuery(searchIn.keyword);
        final SQLiteDatabase db = DatabaseManager.getInstance().getDatabaseHelper().getReadableDatabase();
        final StringBuilder queryBuilder = new StringBuilder();
        queryBuilder
            .append("SELECT `").append("fts_discount").append("`.`rowid`, `discount`.* FROM `")
            .append("fts_discount")
            .append("` INNER JOIN `")
            .append("discount_object")
            .append("` `discount` ON `").append("fts_discount").append("`.`rowid` = `discount`.`rowid` ")
            .append("WHERE `").append("fts_discount").append("` MATCH ? ");
        final Cursor cursor;
        // A null or non-positive city means no city filter; otherwise rows for that city and rows
        // with no city are kept.
        if (searchIn.city != null && searchIn.city > 0) {
            queryBuilder
                .append("AND (`discount`.`city_id` = ? OR `discount`.`city_id` IS NULL) ").append("LIMIT 500");
            cursor = db.rawQuery(queryBuilder.toString(), new String[]{searchQuery, String.valueOf(searchIn.city)});
        } else {
            queryBuilder.append("LIMIT 500");
            cursor = db.rawQuery(queryBuilder.toString(), new String[]{searchQuery});
        }
        if (cursor != null) {
            try {
                final SearchRanker searchRanker =
                        new SearchRanker(cursor, "rowid", SearchRanker.splitWords(searchIn.keyword), sSearchWeightsMap);
                final List<Long> rankedIdList = searchRanker.sortedIds();
                // A null ranking skips persistence, so the PerformedSearch keeps whatever ids it
                // already had.
                if (rankedIdList != null) {
                    addDiscountsInPerformedSearch(rankedIdList, performedSearch);
                }
            } catch (Exception e) {
                // Ranking or storage failures are logged, and the cursor is closed in every case.
                LogUtils.logError(LOGGER, e);
            } finally {
                //noinspection ConstantConditions
                cursor.close();
            }
        }
    }

    /**
     * Maps each ranked FTS rowid back to its discount id and stores it under the search, in rank
     * order, all within one callBatchTasks batch. The in-memory discountIds list is replaced, not
     * appended to.
     */
    private void addDiscountsInPerformedSearch(final List<Long> rankedIdList,
                                               final PerformedSearch performedSearch) {
        Callable<Void> searchTasks = new Callable<Void>() {
            @Override
            public Void call() throws SQLException {
                SQLiteDatabase db = DatabaseManager.getInstance().getDatabaseHelper().getReadableDatabase();
                performedSearch.discountIds = new ArrayList<SearchedDiscountId>();
                Dao<SearchedDiscountId, String> discountIdDao =
                        DaoManager.createDao(getConnectionSource(), SearchedDiscountId.class);
                for (final long rowId : rankedIdList) {
                    final Cursor searchCursor = db.query(
                            "discount_object",
                            new String[]{"id"},
                            "rowid = ?",
                            new String[]{String.valueOf(rowId)},
                            null, null, null);
                    // A rowid with no discount row is logged and skipped, so the stored list can
                    // be shorter than the ranking.
                    if (searchCursor.moveToFirst()) {
                        final SearchedDiscountId searchedDiscountId = new SearchedDiscountId();
                        searchedDiscountId.discountId = searchCursor.getString(0);
                        searchedDiscountId.parent = performedSearch;
                        performedSearch.discountIds.add(searchedDiscountId);
                        discountIdDao.create(searchedDiscountId);
                    } else {
                        LOGGER.error("Unexpected empty cursor");
                    }
                    searchCursor.close();
                }
                return null;
            }
        };
        try {
            callBatchTasks(searchTasks);
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
    }

    /**
     * Counts favourite, non-deleted discounts and returns 0 when there is no row or the query
     * fails; the cursor is closed here because it is never handed on.
     */
    public int getFavoriteDiscountCount() {
        try {
            final Cursor cursor = executeQuery(
                    "SELECT COUNT(d1.id)",
                    String.format("FROM `%s` AS `d1`", "discount_object"),
                    "LEFT JOIN `object_favourite_status` `fav` " +
                            "ON `d1`.`id` = `fav`.`discount_id`",
                    getFavoriteWhere()
            );
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getInt(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return 0;
    }

    /**
     * Uses the same WHERE text as the count, so the list length and getFavoriteDiscountCount
     * agree.
     */
    public DiscountModel getFavoriteDiscounts(final ObjectSortOption sortOption,
                                              final boolean compareCategories) {
        DiscountModel wrapper = null;
        try {
            wrapper = getDiscountWrapper(
                    SqlResourceReader.readRawResource(SqlResource.QUERY_SELECT_DISCOUNT),
                    getFavoriteWhere(),
                    getItemListOrderBy(sortOption, compareCategories, null, null));
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return wrapper;
    }

    /**
     * The fav alias must come from a join that precedes this clause: the count query adds it
     * explicitly, and the list query relies on the select resource.
     */
    private String getFavoriteWhere() {
        return "WHERE d1.deleted = 0" + " \n"
                + "  AND fav.favourite = 1";
    }

}
