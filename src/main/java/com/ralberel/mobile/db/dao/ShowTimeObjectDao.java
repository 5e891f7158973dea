/*
 * Runs the show-time queries that tie events, categories, place items and dates together. The
 * per-event list maps whole rows. The category queries select a single column, left-join the event
 * table through the DatabaseManager singleton's event DAO, and read raw string rows. The place and
 * event id lookups select one foreign column with DISTINCT and read ids from the partly filled
 * objects. Every method filters out rows flagged deleted. On SQLException each method logs the
 * error and returns null.
 */
package com.ralberel.mobile.db.dao;

import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.data.CategoryObject;
import com.ralberel.mobile.data.EventObject;
import com.ralberel.mobile.data.ItemObject;
import com.ralberel.mobile.data.ShowTimeObject;
import com.ralberel.mobile.db.DatabaseManager;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShowTimeObjectDao extends BaseDaoImpl<ShowTimeObject, Long> {
    private static final Logger LOGGER = LoggerFactory.getLogger(ShowTimeObjectDao.class);

    public ShowTimeObjectDao(Class<ShowTimeObject> dataClass) throws SQLException {
        super(dataClass);
    }

    public ShowTimeObjectDao(ConnectionSource connectionSource, Class<ShowTimeObject> dataClass)
            throws SQLException {
        super(connectionSource, dataClass);
    }

    public ShowTimeObjectDao(ConnectionSource connectionSource,
                             DatabaseTableConfig<ShowTimeObject> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    /**
     * Matches on the event's id field, not on the entity itself, and sorts ascending by date so
     * the earliest show time comes first. Returns an empty list when there are no matches.
     */
    public List<ShowTimeObject> getEventShowTimes(EventObject eventObject) {
        List<ShowTimeObject> result = null;
        try {
            QueryBuilder<ShowTimeObject, Long> qb = queryBuilder();
            qb.where().eq("event_id", eventObject.id).and().eq("deleted",
                    false);
            qb.orderBy("date", true);
            result = qb.query();
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return result;
    }

    /**
     * Returns the raw date column of each non-deleted show time on or after the given day whose
     * event belongs to the category, in ascending order. Rows are not made distinct, so two show
     * times on the same date give two equal entries.
     */
    public List<Long> getAllEventsDatesForCategory(CategoryObject categoryObject, org.joda.time.LocalDate
            timeProvider) {
        List<Long> result = null;
        try {
            QueryBuilder<ShowTimeObject, Long> qb = queryBuilder();
            qb.selectColumns("date");
            // LocalDate.toDate gives midnight at the start of that day in the default time zone,
            // so show times earlier on the same day still count.
            qb.where().ge("date", timeProvider.toDate()).and().eq("deleted",
                    false);
            qb.orderBy("date", true);

            QueryBuilder<EventObject, String> inner = DatabaseManager.getInstance()
                    .getDatabaseHelper().getEventDao().queryBuilder();
            // The inner builder's where clause is merged into the outer query by leftJoin. This
            // where clause must be set before the join, which restricts results to events whose
            // category_parent_id equals this category's id.
            inner.where().eq("category_parent_id", categoryObject);
            qb.leftJoin(inner);
            GenericRawResults<String[]> rawResults = qb.queryRaw();
            result = new LinkedList<>();
            CloseableIterator<String[]> iterator = rawResults.closeableIterator();
            try {
                while (iterator.hasNext()) {
                    // Column 0 is the single selected date column. A value that does not parse as
                    // a long throws NumberFormatException, which is not caught here.
                    result.add(Long.parseLong(iterator.next()[0]));
                }
            } finally {
                // Closing in finally releases the database cursor even when parsing throws partway
                // through.
                iterator.close();
            }
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return result;
    }

    /**
     * Gives the distinct, non-null item ids of non-deleted show times whose event is a non-deleted
     * event of the category. Unlike the date query, there is no date cutoff.
     */
    public List<String> getEventPlacesIdsForCategory(CategoryObject categoryObject) {
        List<String> result = null;
        try {
            QueryBuilder<ShowTimeObject, Long> qb = queryBuilder();
            qb.selectColumns("item_id");
            qb.distinct();
            QueryBuilder<EventObject, String> inner = DatabaseManager.getInstance()
                    .getDatabaseHelper().getEventDao().queryBuilder();
            inner.where().eq("category_parent_id",
                    categoryObject).and().eq("deleted", false);
            qb.leftJoin(inner);
            // The outer where is set after the join, and its deleted check applies to the
            // show-time table, while the inner deleted check applies to events.
            qb.where().isNotNull("item_id").and().eq("deleted", false);
            GenericRawResults<String[]> rawResults = qb.queryRaw();
            result = new LinkedList<>();
            CloseableIterator<String[]> iterator = rawResults.closeableIterator();
            try {
                while (iterator.hasNext()) {
                    result.add(iterator.next()[0]);
                }
            } finally {
                iterator.close();
            }
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return result;
    }

    /**
     * Lists the distinct event ids that have non-deleted show times at this item on or after the
     * given day. Returns an empty list when there are none and null only after a logged
     * SQLException.
     */
    public List<String> getEventIdsForPlaceItem(ItemObject item, org.joda.time.LocalDate timeProvider) {
        List<String> result = null;
        try {
            // Only event_id is selected, so each returned object carries just a foreign event
            // holding its id. DISTINCT keeps one object per event.
            List<ShowTimeObject> showtimes = queryBuilder().selectColumns("event_id")
                    .distinct().where().eq("item_id", item).and().ge("date", timeProvider
                            .toDate()).and().eq("deleted", false).query();
            if (showtimes != null) {
                List<String> ids = new ArrayList<>(showtimes.size());
                for (ShowTimeObject showTime : showtimes) {
                    ids.add(showTime.event.id);
                }
                return ids;
            }
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return result;
    }

    /**
     * Mirror of getEventIdsForPlaceItem. It gives the distinct item ids that have current,
     * non-deleted show times for this event.
     */
    public List<String> getItemIdsForEvent(EventObject event, org.joda.time.LocalDate timeProvider) {
        List<String> result = null;
        try {
            List<ShowTimeObject> showtimes = queryBuilder().selectColumns("item_id").distinct()
                    .where().eq("event_id", event).and().ge("date", timeProvider
                            .toDate()).and().eq("deleted", false).query();
            if (showtimes != null) {
                List<String> ids = new ArrayList<>(showtimes.size());
                for (ShowTimeObject showTime : showtimes) {
                    // Only item_id is loaded, so showTime.item holds just the id taken from that
                    // column.
                    ids.add(showTime.item.id);
                }
                return ids;
            }
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return result;
    }
}
