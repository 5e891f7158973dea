/*
 * Reads and writes event rows in SQLite through ORMLite, along with a full-text table, fts_event,
 * that is used for keyword search. replaceEventObjects does a bulk replace: it clears the
 * dependent xref and media rows, deletes the old events, then inserts the new events with their
 * connections and media. It also adds one FTS row per event, keyed by that event's rowid.
 * searchEvents matches against the FTS table, ranks the hits by weighted columns and stores the
 * resulting event ids on a PerformedSearch, which getEventsByPerformedSearch later reads back. The
 * list loaders join a raw-resource column template with WHERE, GROUP BY and ORDER BY sections and
 * return the cursor wrapped in an EventModel.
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
import com.ralberel.mobile.data.ObjectSortOption;
import com.ralberel.mobile.data.PerformedSearch;
import com.ralberel.mobile.data.SearchIn;
import com.ralberel.mobile.data.SearchedEventId;
import com.ralberel.mobile.data.ShowTimeObject;
import com.ralberel.mobile.db.dto.BundleRecord;
import com.ralberel.mobile.db.dto.DepartmentRecord;
import com.ralberel.mobile.db.BatchHelper;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.db.SearchRanker;
import com.ralberel.mobile.db.SearchTokenizer;
import com.ralberel.mobile.db.SqlResource;
import com.ralberel.mobile.db.SqlResourceReader;
import com.ralberel.mobile.db.model.CursorModel;
import com.ralberel.mobile.db.model.EventModel;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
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
import java.util.concurrent.Callable;

import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dao class should be used to manipulate {@link EventObject} entity
 */
public class EventObjectDao extends BaseDaoImpl<EventObject, String> implements IHasTriggers {

    private static final Logger LOGGER = LoggerFactory.getLogger(EventObjectDao.class);

    /**
     * Both names are used by the CREATE TRIGGER builders below, and the first one also by
     * dropTrigger.
     */
    private static final String TRIGGER_DELETE_EVENT_OBJECT = "delete_event_object";
    private static final String TRIGGER_DELETE_EVENT_OBJECT2 = "delete_event_object2";
    /**
     * Keys are fts_event column names and values are the weights SearchRanker applies to matches
     * in them, so a hit in name_ru (100) counts ten times a hit in preview_en (10).
     */
    private static final Map<String, Integer> sSearchWeightsMap;

    static {
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("name_ru", 100);
        map.put("name_en", 50);
        map.put("name_orig", 50);
        map.put("genres_ru", 50);
        map.put("genres_en", 30);
        map.put("preview_ru", 20);
        map.put("preview_en", 10);
        sSearchWeightsMap = Collections.unmodifiableMap(map);
    }

    /**
     * EventObjectDao Constructor
     *
     * @param clazz Class
     * @throws SQLException
     */
    public EventObjectDao(Class<EventObject> clazz) throws SQLException {
        super(clazz);
    }

    /**
     * EventObjectDao Constructor
     *
     * @param connectionSource ConnectionSource
     * @param clazz            Class
     * @throws SQLException
     */
    public EventObjectDao(ConnectionSource connectionSource, Class<EventObject> clazz) throws SQLException {
        super(connectionSource, clazz);
    }

    /**
     * EventObjectDao Constructor
     *
     * @param connectionSource  ConnectionSource
     * @param tableConfig       Config Table
     * @throws SQLException
     */
    public EventObjectDao(ConnectionSource connectionSource,
                          DatabaseTableConfig<EventObject> tableConfig) throws SQLException {

        super(connectionSource, tableConfig);
    }

    /**
     * The main on-delete trigger comes first and the FTS cleanup trigger second; both are complete
     * CREATE TRIGGER statements.
     */
    @Override
    public List<String> getTriggerSqls() {
        return Arrays.asList(getMainOnDeleteTrigger(), getDeleteFtsTrigger());
    }

    /**
     * Must run before replaceEventObjectsNoTransaction deletes the old events, so those deletes do
     * not cascade through this trigger; the xref and media rows for the replaced events are
     * deleted explicitly instead.
     */
    private void dropTrigger() throws SQLException {
        LOGGER.trace("Dropping triggers");
        // Drops only the trigger built by getMainOnDeleteTrigger; the FTS trigger stays.
        executeRawNoArgs("DROP TRIGGER " + TRIGGER_DELETE_EVENT_OBJECT);
    }

    /**
     * Paired with dropTrigger, because a plain CREATE TRIGGER fails in SQLite if a trigger with
     * that name still exists.
     */
    private void createTrigger() throws SQLException {
        LOGGER.trace("Recreating triggers");
        createTriggersFromList(Arrays.asList(getMainOnDeleteTrigger()));
    }

    /**
     * A null list is ignored, and each statement runs in list order with no bound arguments.
     */
    private void createTriggersFromList(List<String> triggerQueries) throws SQLException {
        if (triggerQueries != null) {
            for (String query : triggerQueries) {
                executeRawNoArgs(query);
            }
        }
    }

    /**
     * Replaces old {@link EventObject} data with new one deleting the old one
     *
     * @param newEventObjects new collection of {@link EventObject}s
     */
    public void replaceEventObjects(final Collection<EventObject> newEventObjects) {
        // The drop, replace and re-create steps run inside one callBatchTasks call, and any
        // exception is only logged, so the caller cannot tell whether the replace happened.
        try {
            callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws SQLException {
                    // If the replace throws, createTrigger is not reached and the exception leaves
                    // call().
                    dropTrigger();
                    replaceEventObjectsNoTransaction(newEventObjects);
                    createTrigger();
                    return null;
                }
            });
        } catch (Exception e) {
            LogUtils.logError(LOGGER, e);
        }
    }

    /**
     * Expects the main trigger to be absent and runs inside the batch opened by
     * replaceEventObjects. The ORMLite connection serves the rowid lookup and the Android writable
     * database serves the FTS insert.
     */
    private void replaceEventObjectsNoTransaction(Collection<EventObject> newEventObjects) throws SQLException {
        ConnectionSource cs = getConnectionSource();
        DatabaseConnection connection = cs.getReadWriteConnection();
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabaseHelper().getWritableDatabase();
        // The helper DAOs are created on each call, on the same connection source as this DAO.
        Dao<ObjectConnection, String> objectConnectionDao = DaoManager.createDao(cs, ObjectConnection.class);
        Dao<ObjectConnectionXRef, Long> xrefDao = DaoManager.createDao(cs, ObjectConnectionXRef.class);
        Dao<MediaUnit, String> mediaUnitDao = DaoManager.createDao(cs, MediaUnit.class);
        long beginTime = System.currentTimeMillis();
        // The xref and media deletes run once per partition of size 500, so each IN list holds one
        // partition's events rather than the whole collection.
        final List<Collection<EventObject>> partitions = BatchHelper.partition(newEventObjects, 500);
        for (Collection<EventObject> partition : partitions) {
            final DeleteBuilder<ObjectConnectionXRef, Long> objectConnectionXRefDeleteBuilder = xrefDao.deleteBuilder();
            // Only rows tied to events in newEventObjects are removed; dependents of other events
            // remain.
            objectConnectionXRefDeleteBuilder.where().in("event", partition);
            objectConnectionXRefDeleteBuilder.delete();
            final DeleteBuilder<MediaUnit, String> mediaDeleteBuilder = mediaUnitDao.deleteBuilder();
            mediaDeleteBuilder.where().in("event_parent_id", partition);
            mediaDeleteBuilder.delete();
        }
        // Removes the existing event rows for the new events before they are re-created; only the
        // main trigger was dropped, so the FTS trigger still deletes their old fts_event rows.
        BatchHelper.deleteInBatches(this, newEventObjects);
        for (EventObject newEventObject : newEventObjects) {
            if (newEventObject.objectconnections != null) {
                for (ObjectConnection objCon : newEventObject.objectconnections) {
                    // createOrUpdate lets a connection shared by several events be written once
                    // and refreshed later, while each xref row links this event to it.
                    objectConnectionDao.createOrUpdate(objCon);
                    ObjectConnectionXRef xref = new ObjectConnectionXRef();
                    xref.event = newEventObject;
                    xref.connection = objCon;
                    xrefDao.create(xref);
                }
            }
            if (newEventObject.mediaunits != null) {
                for (MediaUnit unit : newEventObject.mediaunits) {
                    mediaUnitDao.create(unit);
                }
            }
            // The event row is created after its connections and media, and it must exist before
            // the MAX(rowid) read below.
            create(newEventObject);
            // Each searchable text goes through the same SearchTokenizer step that searchEvents
            // applies to the keyword, so indexed terms and query terms share one form; null fields
            // are indexed as NULL.
            String name_ru = (newEventObject.name_ru != null) ? SearchTokenizer.toSearchQuery(newEventObject.name_ru) : null;
            String name_en = (newEventObject.name_en != null) ? SearchTokenizer.toSearchQuery(newEventObject.name_en) : null;
            String origname = (newEventObject.origname != null) ? SearchTokenizer.toSearchQuery(newEventObject.origname) : null;
            String genres_ru = (newEventObject.genres_ru != null) ? SearchTokenizer.toSearchQuery(newEventObject.genres_ru) : null;
            String genres_en = (newEventObject.genres_en != null) ? SearchTokenizer.toSearchQuery(newEventObject.genres_en) : null;
            String preview_ru = (newEventObject.preview_ru != null) ? SearchTokenizer.toSearchQuery(newEventObject.preview_ru) : null;
            String preview_en = (newEventObject.preview_en != null) ? SearchTokenizer.toSearchQuery(newEventObject.preview_en) : null;
            // MAX(rowid) is read right after create, taking the newest event row's rowid as this
            // event's; fts_event.rowid must equal event_object.rowid for the search join and the
            // FTS delete trigger to match.
            long rowId = connection.queryForLong("SELECT MAX(rowid) FROM event_object");
            String sql = "INSERT INTO fts_event(rowid, " +
                    "name_ru, name_en, name_orig, genres_ru, genres_en, preview_ru, preview_en) " +
                    "VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
            // Runs on the Android database with bound arguments, so the tokenized texts are not
            // spliced into the SQL.
            db.execSQL(sql, new Object[]{rowId, name_ru, name_en, origname, genres_ru, genres_en, preview_ru, preview_en});
        }
        // Logs the elapsed time of the whole create loop, including the partitioned deletes.
        LOGGER.trace("Creating events took {} ms", System.currentTimeMillis() - beginTime);
    }

    /**
     * Joins the sections with newlines, for example template, WHERE, GROUP BY and ORDER BY, and
     * unwraps the ORMLite raw result to its Android Cursor. The cast assumes the Android
     * connection source, and the caller owns the cursor, as getFavoriteEventCount shows by closing
     * it.
     */
    private Cursor executeItemListQuery(String... sections) throws SQLException {
        String query = TextUtils.join("\n", sections);
        LOGGER.trace("\n" + query);
        GenericRawResults<String[]> results = queryRaw(query);
        CloseableIterator<String[]> iterator = results.closeableIterator();
        AndroidDatabaseResults rawResults = (AndroidDatabaseResults) iterator.getRawResults();
        return rawResults.getRawCursor();
    }

    /**
     * For example, sortByCategory true with SORT_BY_RATING gives ORDER BY cat.id, e1.rate DESC,
     * while sortByCategory false with sortBy null gives an empty string, so no clause is added.
     */
    private String getItemListOrderBy(ObjectSortOption sortBy, boolean sortByCategory, Float currentMinRate, Float currentMaxRate) {
        String result = "ORDER BY ";
        if (sortByCategory) {
            result += "cat.id";
        }
        if (sortBy != null) {
            if (sortByCategory) {
                result += ", ";
            }
            switch (sortBy) {
                case SORT_BY_RATING:
                    result += "e1.rate DESC";
                    break;
                case SORT_BY_DATE:
                    result += "start_time ASC";
                    break;
                case SORT_BY_NAME:
                    // A name sort uses the current language's name first and the other language's
                    // name as a tie-breaker; for any other language nothing is appended.
                    switch (LocaleUtils.currentLanguage) {
                        case "en":
                            result += "`e1`.name_en COLLATE NOCASE ASC, `e1`.name_ru COLLATE NOCASE ASC";
                            break;
                        case "ru":
                            result += "`e1`.name_ru COLLATE NOCASE ASC, `e1`.name_en COLLATE NOCASE ASC";
                            break;
                    }
                    break;
                case SORT_BY_SEARCH_RELEVANCY:
                    // search.id refers to the search alias that getEventListWhereByPerformedSearch
                    // also filters on.
                    result += "search.id";
                    break;
                default:
                    // Any enum value not handled above fails immediately instead of producing a
                    // partial clause.
                    throw new IllegalArgumentException("Unsupported sorting type: " + sortBy);
            }
        }
        // Trims a dangling separator: sortByCategory true with SORT_BY_NAME under another language
        // leaves "ORDER BY cat.id, ", which becomes ORDER BY cat.id.
        if (result.endsWith(", ")) {
            result = result.substring(0, result.length() - 2);
        }
        // A bare ORDER BY would be invalid SQL, so an empty string is returned when no key was
        // added.
        return "ORDER BY ".equals(result) ? "" : result;
    }

    /**
     * Loads list of {@link EventObject}s by given {@link BranchObject}
     *
     * @param branch         branch which should be used for events loading
     * @param sortByCategory should items be sorted by category
     * @return list of {@link EventObject}s
     */
    public CursorModel getEventsByBranch(BranchObject branch, boolean sortByCategory) {
        // Stays null if reading the template or running the query fails; the error is only logged.
        EventModel model = null;
        try {
            String queryTemplate = SqlResourceReader.readRawResource(SqlResource.QUERY_SELECT_EVENTS_BY_BRANCH);
            String columns = queryTemplate;
            // branch.id is concatenated into the SQL text. The order is always by rating, preceded
            // by category when sortByCategory is set.
            String where = "WHERE b1.parent_branch_id = " + branch.id;
            String group = "GROUP BY \"e1\".\"id\"";
            String order = getItemListOrderBy(ObjectSortOption.SORT_BY_RATING, sortByCategory, null, null);
            Cursor data = executeItemListQuery(columns, where, group, order);
            model = new EventModel(data);
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return model;
    }

    /**
     * Loads list of {@link EventObject}s by given {@link CategoryObject}
     *
     * @param category       category which should be used for events loading
     * @param searchInCity   search in city
     * @param currentTime    current time
     * @param sortBy         sorting options
     * @param currentMinRate minimal rate for filtering
     * @param currentMaxRate maximal rate for filtering
     * @return list of {@link EventObject}s
     */
    public CursorModel getEventsByCategory(CategoryObject category, CityObject searchInCity, org.joda.time.LocalDate currentTime, ObjectSortOption sortBy, float currentMinRate, float currentMaxRate) {
        EventModel model = null;
        // Midnight of the given day in the default time zone, as epoch milliseconds, the unit
        // show.date is compared in.
        final long timeMillis = currentTime.toDateTimeAtStartOfDay().getMillis();
        try {
            String queryTemplate = SqlResourceReader.readRawResource(SqlResource.QUERY_SELECT_EVENTS);
            String columns = queryTemplate;
            String where = getEventListWhereByCategoryAndEventDates(category, searchInCity, timeMillis);
            // show.date is in milliseconds, so it is divided by 1000 for unixepoch; an event with
            // shows on two local days gives two rows.
            String group = "GROUP BY `e1`.`id`, strftime('%d-%m-%Y', `show`.`date` / 1000, 'unixepoch', 'localtime')";
            String order = getItemListOrderBy(sortBy, false, currentMinRate, currentMaxRate);
            model = new EventModel(executeItemListQuery(columns, where, group, order));
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return model;
    }

    /**
     * Loads list of {@link EventObject}s by given ids
     *
     * @param eventIds       ids of events to load
     * @param sortBy         sorting options
     * @param currentMinRate minimal rate for filtering
     * @param currentMaxRate maximal rate for filtering
     * @return list of {@link EventObject}s
     */
    public CursorModel getEventsByIds(List<String> eventIds, ObjectSortOption sortBy, float currentMinRate, float currentMaxRate) {
        EventModel model = null;
        try {
            String queryTemplate = SqlResourceReader.readRawResource(SqlResource.QUERY_SELECT_EVENTS);
            String columns = queryTemplate;
            // Unlike the other loaders that use this template, no GROUP BY section is passed here.
            String where = getEventListWhereByIds(eventIds);
            String order = getItemListOrderBy(sortBy, false, currentMinRate, currentMaxRate);
            model = new EventModel(executeItemListQuery(columns, where, order));
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return model;
    }

    @SuppressLint("DefaultLocale")
    private String getEventListWhereByCategoryAndEventDates(CategoryObject category, CityObject searchInCity, long timeMillis) {
        StringBuilder builder = new StringBuilder();
        // Keeps non-deleted events of the category that have non-deleted shows at or after
        // timeMillis.
        builder.append("WHERE e1.deleted")
                .append(" = 0 \n AND e1.category_parent_id").append(" = ").append(category.id)
                .append("\n AND show.date").append(" >= ").append(timeMillis)
                .append(" AND show.deleted").append(" = 0");

        // With a city, events tied to that city or to no city pass; a null city adds no city
        // filter.
        if (searchInCity != null) {
            builder.append("  AND (c1.id").append(" = ").append(searchInCity.id)
                    .append(" OR c1.id").append(" IS NULL)");
        }

        return builder.toString();
    }

    /**
     * Loads {@link EventObject} by given id
     *
     * @param id id of the event
     * @return {@link EventObject} with current ID
     */
    public EventObject getEventObjectById(String id) {
        EventObject event = null;
        try {
            // queryForId yields null when no row has this id, and a SQL error also leaves null
            // after logging.
            event = queryForId(id);
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return event;
    }

    /**
     * For example, ids [a, b'c] give WHERE e1.deleted = 0 AND e1.id IN ('a','b''c') AND
     * show.deleted = 0. A null id becomes the literal 'null', and an empty list yields IN ().
     */
    private String getEventListWhereByIds(List<String> eventIds) {
        StringBuilder builder = new StringBuilder();
        builder.append("(");
        for (String id : eventIds) {
            builder.append("'");
            // single quotes are doubled so an id cannot leave the SQL string literal
            builder.append(id != null ? id.replace("'", "''") : null);
            builder.append("'");
            builder.append(",");
        }
        // Removes the comma after the last id; this is skipped for an empty list, where it would
        // cut off the opening parenthesis.
        if (!eventIds.isEmpty()) {
            builder.setLength(builder.length() - 1);
        }
        builder.append(")");
        StringBuilder result = new StringBuilder();
        result.append("WHERE e1.deleted")
                .append(" = 0 ")
                .append("\n  AND e1.id")
                .append(" IN ").append(builder)
                .append("\n AND show.deleted")
                .append(" = 0");
        return result.toString();
    }

    /**
     * Loads list of events with upcoming show times for given {@link ItemObject}
     * together with information about their {@link ShowTimeObject}s
     *
     * @param item         {@link ItemObject} selected for details screen
     * @param currentTime  current time
     * @return list of events with : id, name_ru, name_en, showtimes
     */
    public List<DepartmentRecord> getEventsByPlaceItem(final ItemObject item, org.joda.time.LocalDate currentTime) {
        List<DepartmentRecord> records = null;
        try {
            // Midnight of the given day as a Date, compared against the showtime date column.
            final Date today = currentTime.toDateTimeAtStartOfDay().toDate();
            QueryBuilder<EventObject, String> eventQuery = queryBuilder();
            final String eventTable = "event_object";
            final String idColumn = "id";
            // The result columns are named id, name_ru, name_en and showtime_ids, which is what
            // the mapper below switches on.
            eventQuery.selectRaw(
                    String.format("`%s`.`%s`", eventTable, idColumn),
                    String.format("`%s`.`%s`", eventTable, "name_ru"),
                    String.format("`%s`.`%s`", eventTable, "name_en"),
                    String.format("group_concat(`%s`.`%s`) AS `showtime_ids`", "showtime", "id")
            );
            final Dao<ShowTimeObject, Long> showtimeDao = DaoManager
                    .createDao(getConnectionSource(), ShowTimeObject.class);
            QueryBuilder<ShowTimeObject, Long> showtimeQuery = showtimeDao.queryBuilder();
            // Only non-deleted showtimes of this item from today onward take part in the join.
            Where<ShowTimeObject, Long> where = showtimeQuery.where();
            where.eq("item_id", item).and()
                    .ge("date", today).and()
                    .eq("deleted", false);
            eventQuery.leftJoin(showtimeQuery);

            final String dateColumn = "date";
            // Rows come back ordered by showtime date, earliest first.
            eventQuery.orderByRaw(String.format("`%s`.`%s` ASC", "showtime", dateColumn));
            // Groups by event and local calendar day, so group_concat gathers one day's showtime
            // ids per row; the %% escapes become % for strftime.
            eventQuery.groupByRaw(String.format("`%s`.`%s`, strftime('%%d-%%m-%%Y', `%s`.`%s` / 1000, 'unixepoch', 'localtime')", eventTable, idColumn, "showtime", dateColumn));
            records = queryRaw(eventQuery.prepareStatementString(), new RawRowMapper<DepartmentRecord>() {
                @Override
                public DepartmentRecord mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                    DepartmentRecord entry = new DepartmentRecord();
                    for (int index = 0; index < columnNames.length; index++) {
                        String fieldColumn = columnNames[index];
                        String fieldValue = resultColumns[index];
                        // Columns are matched by name, so the select order does not matter;
                        // name_ru is stored in code and name_en in name.
                        switch (fieldColumn) {
                            case "id":
                                entry.id = fieldValue;
                                break;
                            case "name_ru":
                                entry.code = fieldValue;
                                break;
                            case "name_en":
                                entry.name = fieldValue;
                                break;
                            case "showtime_ids":
                                // group_concat joins ids with commas, so "12,15" yields two
                                // BundleRecords, and each id is loaded with a separate queryForId.
                                String[] showtimeIds = fieldValue.split(",");
                                BundleRecord[] showtimes = new BundleRecord[showtimeIds.length];
                                for (int i = 0; i < showtimeIds.length; i++) {
                                    long id = Long.parseLong(showtimeIds[i]);
                                    ShowTimeObject showTime = showtimeDao.queryForId(id);
                                    BundleRecord showtime = new BundleRecord();
                                    // id holds the show time in epoch milliseconds, parentId the
                                    // minimum price and value the ticket URL.
                                    showtime.id = showTime.date.getTime();
                                    showtime.parentId = showTime.pricemin;
                                    showtime.value = showTime.ticketurl;
                                    showtimes[i] = showtime;
                                }
                                entry.entries = showtimes;
                                break;
                        }
                    }
                    return entry;
                }
            }).getResults();
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return records;
    }

    /**
     * Loads list of {@link EventObject}s found by given {@link PerformedSearch}
     *
     * @param search {@link PerformedSearch} should be used for events loading
     * @return list of {@link EventObject}s
     */
    public CursorModel getEventsByPerformedSearch(PerformedSearch search, ObjectSortOption sortBy, float currentMinRate, float currentMaxRate) {
        EventModel model = null;
        try {
            // This template provides the search alias that the WHERE section below filters by
            // search_parent_id.
            String queryTemplate = SqlResourceReader.readRawResource(SqlResource.QUERY_SELECT_EVENTS_FOR_SEARCH);
            String columns = queryTemplate;
            String where = getEventListWhereByPerformedSearch(search);
            String group = "GROUP BY `e1`.`id`";
            String order = getItemListOrderBy(sortBy, false, currentMinRate, currentMaxRate);
            model = new EventModel(executeItemListQuery(columns, where, group, order));
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return model;
    }

    private String getEventListWhereByPerformedSearch(PerformedSearch search) {
        StringBuilder builder = new StringBuilder();
        // search.id is concatenated directly; only non-deleted events with non-deleted shows that
        // are linked to this search remain.
        builder.append("WHERE search.search_parent_id")
                .append(" = ").append(search.id).append("\n AND e1.deleted")
                .append(" = 0").append("\n AND show.deleted").append(" = 0");
        return builder.toString();
    }

    /**
     * Searches {@link EventObject}s by given search keyword and stores
     * the found ids in given {@link PerformedSearch}
     *
     * @param keyword         search parameters with keyword and city
     * @param performedSearch search which receives the found event ids
     */
    public void searchEvents(SearchIn keyword, PerformedSearch performedSearch) {
        // The keyword is tokenized the same way as the texts indexed in
        // replaceEventObjectsNoTransaction, so FTS MATCH compares like with like.
        String searchQuery = SearchTokenizer.toSearchQuery(keyword.keyword);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabaseHelper().getReadableDatabase();
        final Cursor cursor;
        // A null city or a city id of zero or less means no city filter; with a city, events that
        // have no city still match.
        if (keyword.city != null && keyword.city > 0) {
            String sql = "SELECT `fts_event`.`rowid`, `event`.* FROM `fts_event` " +
                    "INNER JOIN `event_object` `event` ON `fts_event`.`rowid` = `event`.`rowid` " +
                    "WHERE `fts_event` MATCH ? AND (`event`.`city_id` = ? OR `event`.`city_id` IS NULL) " +
                    "LIMIT 500";
            // Both variants bind the query and the city as arguments and cap the matches at 500
            // rows before ranking.
            cursor = db.rawQuery(sql, new String[]{searchQuery, String.valueOf(keyword.city)});
        } else {
            String sql = "SELECT `fts_event`.`rowid`, `event`.* FROM `fts_event` " +
                    "INNER JOIN `event_object` `event` ON `fts_event`.`rowid` = `event`.`rowid` " +
                    "WHERE `fts_event` MATCH ? " +
                    "LIMIT 500";
            cursor = db.rawQuery(sql, new String[]{searchQuery});
        }
        if (cursor != null) {
            try {
                // Ranks the hits with the raw keyword split into words and sSearchWeightsMap,
                // identifying each hit by its rowid column; any failure is logged and nothing is
                // stored.
                SearchRanker searchRanker = new SearchRanker(cursor, "rowid", SearchRanker.splitWords(keyword.keyword), sSearchWeightsMap);
                List<Long> sortedIds = searchRanker.sortedIds();
                // A null id list stores nothing, and performedSearch keeps whatever it had.
                if (sortedIds != null) {
                    addEventsInPerformedSearch(sortedIds, performedSearch);
                }
            } catch (Exception e) {
                LogUtils.logError(LOGGER, e);
            } finally {
                // The cursor is closed on success, on failure and when sortedIds is null.
                cursor.close();
            }
        }
    }

    private void addEventsInPerformedSearch(final List<Long> ids, final PerformedSearch search) {
        try {
            callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws SQLException {
                    SQLiteDatabase db = DatabaseManager.getInstance().getDatabaseHelper().getReadableDatabase();
                    // Any earlier eventIds list is replaced, so the search object carries only
                    // this run's results.
                    search.eventIds = new ArrayList<>();
                    Dao<SearchedEventId, ?> searchedEventIdDao = DaoManager.createDao(getConnectionSource(), SearchedEventId.class);
                    // Ids are handled in ranked order, so the SearchedEventId rows are also
                    // created in that order.
                    for (long rowid : ids) {
                        // Each fts rowid is mapped back to the event's string id; a rowid with no
                        // event row is logged and skipped.
                        Cursor cursor = db.query("event_object", new String[]{"id"}, "rowid = ?", new String[]{String.valueOf(rowid)}, null, null, null);
                        if (cursor.moveToFirst()) {
                            SearchedEventId searchedEventId = new SearchedEventId();
                            searchedEventId.eventId = cursor.getString(0);
                            searchedEventId.parent = search;
                            search.eventIds.add(searchedEventId);
                            searchedEventIdDao.create(searchedEventId);
                        } else {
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

    /**
     * Loads events added to favorites
     *
     * @param sortBy         sorting options
     * @param sortByCategory should items be sorted by category
     * @return list of favorite events
     */
    public EventModel getFavoriteEvents(ObjectSortOption sortBy, boolean sortByCategory) {
        EventModel model = null;
        try {
            String queryTemplate = SqlResourceReader.readRawResource(SqlResource.QUERY_SELECT_EVENTS);
            String columns = queryTemplate;
            String where = getFavoriteWhere();
            String group = "GROUP BY `e1`.`id`";
            String order = getItemListOrderBy(sortBy, sortByCategory, null, null);
            model = new EventModel(executeItemListQuery(columns, where, group, order));
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return model;
    }

    /**
     * Counts events added to favorites
     *
     * @return number of favorite events
     */
    public int getFavoriteEventCount() {
        try {
            // Builds its own FROM and LEFT JOIN instead of using the template. It returns 0 when
            // no row comes back or the query fails.
            String columns = "SELECT COUNT(e1.id)";
            String from = String.format("FROM `%s` AS `e1`", "event_object");
            String join = "LEFT JOIN `object_favourite_status` `fav` ON `e1`.`id` = `fav`.`event_id`";
            String where = getFavoriteWhere();
            Cursor data = executeItemListQuery(columns, from, join, where);
            if (data != null) {
                try {
                    if (data.moveToFirst()) {
                        return data.getInt(0);
                    }
                } finally {
                    // The cursor is closed even when the count is returned from inside the try.
                    data.close();
                }
            }
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return 0;
    }

    private String getFavoriteWhere() {
        StringBuilder builder = new StringBuilder();
        // fav.favourite = 1 also drops events that have no favourite row, because the LEFT JOIN
        // leaves fav.favourite NULL for them.
        builder.append("WHERE e1.deleted")
                .append(" = 0");
        builder.append(" AND fav.favourite").append(" = 1");
        return builder.toString();
    }

    private String getDeleteFtsTrigger() {
        StringBuilder builder = new StringBuilder();
        // Deletes the fts_event row that shares the deleted event's rowid; it stays in place
        // during replaceEventObjects, so replaced events lose their old index rows.
        builder.append("CREATE TRIGGER ").append(EventObjectDao.TRIGGER_DELETE_EVENT_OBJECT2).append(" ");
        builder.append("AFTER DELETE ON event_object ");
        builder.append("BEGIN ").append("DELETE FROM fts_event ");
        builder.append("WHERE fts_event.rowid = OLD.rowid; ");
        builder.append("END");
        return builder.toString();
    }

    /**
     * This is the only trigger dropped and re-created around a replace. It
     * removes xref and media rows whose event id matches the deleted event.
     */
    private String getMainOnDeleteTrigger() {
        // Dependent rows are matched by OLD.id, the event's string id, whereas the FTS trigger
        // matches by OLD.rowid.
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TRIGGER ").append(EventObjectDao.TRIGGER_DELETE_EVENT_OBJECT).append(" ");
        builder.append("AFTER DELETE ON event_object ");
        builder.append("BEGIN ");
        builder.append("DELETE FROM object_connection_xref WHERE event = OLD.id; ");
        builder.append("DELETE FROM media_unit WHERE event_parent_id = OLD.id; ");
        builder.append("END");
        return builder.toString();
    }
}
