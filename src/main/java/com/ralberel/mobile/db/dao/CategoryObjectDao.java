/*
 * Reads and deletes category rows through ORMLite and runs full-text category searches. Listing
 * queries keep only rows with deleted = false and a viewtype among the ViewType values. They
 * filter by parent category and, when a city id is given, join CityId rows. Deleting a category
 * clears its localization bundles and CityId rows, and the trigger returned by getTriggerSqls
 * clears further dependents. searchCategories matches the keyword against fts_category, then hands
 * the matched rowids to addUnitsInPerformedSearch, which stores them on the PerformedSearch. Query
 * methods catch SQLException, log it, and return null or false instead of throwing.
 */
package com.ralberel.mobile.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.data.CategoryObject;
import com.ralberel.mobile.data.CityId;
import com.ralberel.mobile.data.CityObject;
import com.ralberel.mobile.data.LocalizationBundle;
import com.ralberel.mobile.data.PerformedSearch;
import com.ralberel.mobile.data.SearchIn;
import com.ralberel.mobile.data.SearchedCategoryId;
import com.ralberel.mobile.data.ViewType;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.db.SearchTokenizer;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CategoryObjectDao extends BaseDaoImpl<CategoryObject, Long> implements IHasTriggers {

    private static final Logger LOGGER = LoggerFactory.getLogger(CategoryObjectDao.class);
    /**
     * Name of the trigger built in getTriggerSqls; it must match the name inside that CREATE
     * TRIGGER statement.
     */
    public static final String TRIGGER_DELETE_CATEGORY_ITEM = "delete_category_item";

    public CategoryObjectDao(Class<CategoryObject> dataClass) throws SQLException {
        super(dataClass);
    }

    public CategoryObjectDao(ConnectionSource connectionSource, Class<CategoryObject> dataClass)
            throws SQLException {
        super(connectionSource, dataClass);
    }

    public CategoryObjectDao(ConnectionSource connectionSource, DatabaseTableConfig<CategoryObject> tableConfig)
            throws SQLException {
        super(connectionSource, tableConfig);
    }

    @Override
    public List<String> getTriggerSqls() {
        // The trigger fires once per deleted category_object row and removes dependents keyed by
        // OLD.id. The fts_category row is matched by rowid instead, so its rowid has to equal the
        // category's rowid, the same pairing searchCategories relies on when mapping matches back.
        return Arrays.asList("CREATE TRIGGER " + TRIGGER_DELETE_CATEGORY_ITEM + " AFTER DELETE ON category_object BEGIN " +
                "DELETE FROM localization_bundle WHERE category_id = OLD.id; " +
                "DELETE FROM cityid WHERE parent_category_id = OLD.id; " +
                "DELETE FROM category_connection_xref WHERE category = OLD.id; " +
                "DELETE FROM media_unit WHERE category_parent_id = OLD.id; " +
                "DELETE FROM fts_category WHERE fts_category.rowid = OLD.rowid; " +
                "END");
    }

    /**
     * Deletes the localization bundles and CityId rows of this category before removing the
     * category itself. Passing the CategoryObject to eq makes ORMLite compare the foreign column
     * with its id.
     */
    @Override
    public int delete(CategoryObject data) throws SQLException {
        Dao<LocalizationBundle, Long> locBundleDao = DaoManager.createDao(getConnectionSource(),
                LocalizationBundle.class);
        DeleteBuilder<LocalizationBundle, Long> del = locBundleDao.deleteBuilder();
        del.where().eq("category_id", data);
        del.delete();
        Dao<CityId, Long> cityIdDao = DaoManager.createDao(getConnectionSource(), CityId.class);
        DeleteBuilder<CityId, Long> cityIdDel = cityIdDao.deleteBuilder();
        cityIdDel.where().eq("parent_category_id", data);
        cityIdDel.delete();
        return super.delete(data);
    }

    /**
     * Returns the live children of parent, or the root categories when parent is null, ordered by
     * ascending sort_order. A negative cityId skips the city filter. Returns null, not an empty
     * list, when the query fails.
     */
    public List<CategoryObject> getCategories(CategoryObject parent, long cityId) {
        try {
            QueryBuilder<CategoryObject, Long> query = queryBuilder();
            query.orderBy("sort_order", true);
            Where<CategoryObject, Long> categoriesWhere = query.where();
            categoriesWhere.eq("deleted", false).and()
                    .in("viewtype", (Object[]) ViewType.values());

            if (parent == null) {
                categoriesWhere.isNull("parent_category_id");
            } else {
                categoriesWhere.eq("parent_category_id", parent);
            }

            // The deleted/viewtype clause and the parent clause sit as two separate entries on the
            // Where stack; and(2) joins them into the single clause the query needs.
            categoriesWhere.and(2);

            // The CityId where clause is merged into the category query. With the LEFT JOIN, a
            // category passes when a linked row has this city id or a null city_id, and a category
            // with no CityId row also yields a null city_id and passes. For example, with cityId
            // 7, rows tied to city 7 or to no city are kept, and rows tied only to city 3 are
            // dropped.
            if (cityId >= 0) {
                Dao<CityId, Long> categoryIdDao = DaoManager.createDao(getConnectionSource(), CityId.class);
                QueryBuilder<CityId, Long> categoryIdQuery = categoryIdDao.queryBuilder();
                categoryIdQuery.where().eq("city_id", cityId).or()
                        .isNull("city_id");
                query.leftJoin(categoryIdQuery);
            }

            return query.query();
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return null;
    }

    /**
     * Builds the same filter as getRootCategories but only counts the matching rows. A null city
     * or a negative city id means no city filter, and a failed query reports false.
     */
    public boolean hasRootCategories(CityObject city) {
        boolean result = false;
        try {
            QueryBuilder<CategoryObject, Long> queryBuilder = this.queryBuilder();
            queryBuilder
                    .where()
                    .isNull("parent_category_id").and()
                    .in("viewtype", (Object[]) ViewType.values()).and()
                    .eq("deleted", false);
            if (city != null && city.id >= 0) {
                Dao<CityId, Long> categoryIdDao =
                        DaoManager.createDao(this.getConnectionSource(), CityId.class);
                QueryBuilder<CityId, Long> categoryIdQueryBuilder = categoryIdDao.queryBuilder();
                categoryIdQueryBuilder.where()
                        .eq("city_id", city.id).or()
                        .isNull("city_id");
                queryBuilder.leftJoin(categoryIdQueryBuilder);
            }
            result = queryBuilder.countOf() > 0;
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return result;
    }

    /**
     * Root categories are those with a null parent_category_id. Otherwise this builds the same
     * query as getCategories with a null parent, except that it takes a CityObject that may be
     * null.
     */
    public List<CategoryObject> getRootCategories(CityObject city) {
        try {
            QueryBuilder<CategoryObject, Long> queryBuilder = this.queryBuilder();
            queryBuilder.orderBy("sort_order", true);
            queryBuilder
                    .where()
                    .isNull("parent_category_id").and()
                    .in("viewtype", (Object[]) ViewType.values()).and()
                    .eq("deleted", false);
            if (city != null && city.id >= 0) {
                Dao<CityId, Long> categoryIdDao =
                        DaoManager.createDao(this.getConnectionSource(), CityId.class);
                QueryBuilder<CityId, Long> categoryIdQueryBuilder = categoryIdDao.queryBuilder();
                categoryIdQueryBuilder.where()
                        .eq("city_id", city.id).or()
                        .isNull("city_id");
                queryBuilder.leftJoin(categoryIdQueryBuilder);
            }
            return queryBuilder.query();
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return null;
    }

    /**
     * Runs one queryForId per id, so the result keeps the input order and silently skips ids with
     * no row. ids must not be null. Any SQLException discards the partial list and returns null.
     */
    public List<CategoryObject> getCategoriesByIds(List<Long> ids) {
        try {
            final List<CategoryObject> result = new ArrayList<>();
            for (Long id : ids) {
                CategoryObject categoryObject = this.queryForId(id);
                if (categoryObject != null) {
                    result.add(categoryObject);
                }
            }
            return result;
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return null;
    }

    /**
     * Returns null when no row has this id or its viewtype is not a ViewType value. The deleted
     * flag is not checked here.
     */
    public CategoryObject getCategoryById(long id) {
        CategoryObject categoryObject = null;
        try {
            QueryBuilder<CategoryObject, Long> categoryObjectQuery = queryBuilder();
            categoryObjectQuery
                .where()
                .eq("id", id).and()
                .in("viewtype", (Object[]) ViewType.values());
            categoryObject = categoryObjectQuery.queryForFirst();
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return categoryObject;
    }

    /**
     * Loads the fields of the parent reference held by category and returns that same object.
     * Returns null for a null category or on error.
     */
    public CategoryObject getParentCategory(CategoryObject category) {
        try {
            if (category != null) {
                refresh(category.parent);
                return category.parent;
            }
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return null;
    }

    /**
     * Unlike the listing queries, this and getCategoriesForStandby also return rows marked
     * deleted.
     */
    public List<CategoryObject> getCategoriesByViewType(ViewType type) {
        try {
            return queryForEq("viewtype", type);
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return null;
    }

    public List<CategoryObject> getCategoriesForStandby() {
        try {
            return queryForEq("standby", true);
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return null;
    }

    /**
     * The keyword is turned into an FTS MATCH expression and run against fts_category, collecting
     * the matching rowids. When nothing matches, performedSearch is left untouched.
     */
    public void searchCategories(SearchIn searchIn, final PerformedSearch performedSearch) {
        String query = SearchTokenizer.toSearchQuery(searchIn.keyword);

        final DatabaseManager databaseManager = DatabaseManager.getInstance();

        Cursor cursor = databaseManager.getDatabaseHelper().getReadableDatabase().query("fts_category",
                new String[]{"rowid"}, "fts_category MATCH ?", new String[]{query}, null, null, null);

        // Stays null when the cursor has no rows, which is what skips the batch step below.
        List<Long> rowIds = null;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                rowIds = new ArrayList<>();
                do {
                    rowIds.add(cursor.getLong(0));
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        if (rowIds != null) {
            addUnitsInPerformedSearch(rowIds, performedSearch);
        }
    }

    /**
     * Inside one ORMLite batch, each FTS rowid is mapped back to the category_object row with the
     * same rowid. A SearchedCategoryId is then both added to performedSearch.categoryIds and
     * persisted. The list keeps the FTS result order.
     */
    private void addUnitsInPerformedSearch(final List<Long> rowIds, final PerformedSearch performedSearch) {

        try {
            callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws SQLException {

                    SQLiteDatabase readableDatabase = DatabaseManager.getInstance().getDatabaseHelper().getReadableDatabase();

                    // Replaces any earlier list, so the search result reflects only this run.
                    performedSearch.categoryIds = new ArrayList<SearchedCategoryId>();
                    Dao<SearchedCategoryId, Long> searchedCategoryIdDao = DaoManager.createDao(getConnectionSource(),
                            SearchedCategoryId.class);

                    for (long rowId : rowIds) {
                        Cursor cursor = readableDatabase.query("category_object", new String[]{"id"},
                                "rowid = ?", new String[]{ String.valueOf(rowId) },
                                null, null, null);
                        if (cursor.moveToFirst()) {
                            SearchedCategoryId searchedCategoryId = new SearchedCategoryId();
                            searchedCategoryId.categoryId = cursor.getLong(0);
                            searchedCategoryId.parent = performedSearch;
                            performedSearch.categoryIds.add(searchedCategoryId);
                            searchedCategoryIdDao.create(searchedCategoryId);
                        } else {
                            // A rowid with no category row is logged and skipped, so categoryIds
                            // can end up shorter than rowIds.
                            LOGGER.error("Unexpected empty cursor");
                        }
                        cursor.close();
                    }

                    return null;
                }
            });
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
    }
}
