/*
 * Records searches as PerformedSearch rows and reads recent ones back. The simple addSearch stores
 * only text, city and date. The richer addSearch first creates the parent row through
 * createEmptyPerformedSearch. Then, inside callBatchTasks, it adds one child row per returned
 * unit, discount, event and category id, each pointing back to that parent. Database failures are
 * logged and turn into a null result, except in createEmptyPerformedSearch, which throws.
 */
package com.ralberel.mobile.db.dao;

import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.data.PerformedSearch;
import com.ralberel.mobile.data.SearchIn;
import com.ralberel.mobile.data.SearchOut;
import com.ralberel.mobile.data.SearchedCategoryId;
import com.ralberel.mobile.data.SearchedDiscountId;
import com.ralberel.mobile.data.SearchedEventId;
import com.ralberel.mobile.data.SearchedUnitId;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PerformedSearchDao extends BaseDaoImpl<PerformedSearch, Long> {

	private static final Logger LOGGER = LoggerFactory.getLogger(PerformedSearchDao.class);

	public PerformedSearchDao(Class<PerformedSearch> dataClass) throws SQLException {
		super(dataClass);
	}

	public PerformedSearchDao(ConnectionSource connectionSource, Class<PerformedSearch> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	public PerformedSearchDao(ConnectionSource connectionSource, DatabaseTableConfig<PerformedSearch> tableConfig)
			throws SQLException {
		super(connectionSource, tableConfig);
	}

	public void addSearch(String text, long cityId, Date date) {
		try {
			PerformedSearch entry = new PerformedSearch();
			entry.text = text;
			entry.cityId = cityId;
			entry.date = date;
			create(entry);
			LOGGER.trace("Added search with id {} in database", entry.id);
		} catch (SQLException e) {
			LogUtils.logError(LOGGER, e);
		}
	}

	/**
	 * Orders by search_date descending, groups by search_text and caps the row count at
	 * numberOfHotels, so a repeated text counts once. Returns null on error.
	 */
	public List<PerformedSearch> getRecentSearches(long numberOfHotels) {
		try {
			return queryBuilder().orderBy("search_date", false).limit(numberOfHotels)
					.groupBy("search_text").query();
		} catch (SQLException e) {
			LogUtils.logError(LOGGER, e);
		}
		return null;
	}

	public PerformedSearch addSearch(SearchIn searchIn, SearchOut searchOut, Date date) {
		try {
			// callBatchTasks runs the callable's inserts as one batch. An SQLException from inside
			// ends up here, is logged a second time, and the method returns null.
			return callBatchTasks(new Callable<PerformedSearch>() {

				@Override
				public PerformedSearch call() throws SQLException {
					try {
						// add search
						PerformedSearch search = createEmptyPerformedSearch(searchIn, date, false);
						// Each non-null id list gets both an in-memory list on the search and one
						// stored row per id; items ["a","b"] add two SearchedUnitId rows pointing
						// to the search. A null list leaves its field unset, and an empty one
						// gives an empty list and no rows.
						if (searchOut.items != null) {
							search.unitIds = new ArrayList<>();
							Dao<SearchedUnitId, Long> dao = DaoManager.createDao(getConnectionSource(), SearchedUnitId.class);
							for (String itemId : searchOut.items) {
								SearchedUnitId unitId = new SearchedUnitId();
								unitId.unitId = itemId;
								unitId.parent = search;
								search.unitIds.add(unitId);
								dao.create(unitId);
							}
						}

						if (searchOut.discounts != null) {
							search.discountIds = new ArrayList<>();
							Dao<SearchedDiscountId, Long> dao = DaoManager.createDao(getConnectionSource(),
									SearchedDiscountId.class);
							for (String discountId : searchOut.discounts) {
								SearchedDiscountId discount = new SearchedDiscountId();
								discount.discountId = discountId;
								discount.parent = search;
								search.discountIds.add(discount);
								dao.create(discount);
							}
						}

						if (searchOut.events != null) {
							search.eventIds = new ArrayList<>();
							Dao<SearchedEventId, Long> dao = DaoManager.createDao(getConnectionSource(), SearchedEventId.class);
							for (String eventId : searchOut.events) {
								SearchedEventId event = new SearchedEventId();
								event.eventId = eventId;
								event.parent = search;
								search.eventIds.add(event);
								dao.create(event);
							}
						}

						if (searchOut.categories != null) {
							search.categoryIds = new ArrayList<>();
							Dao<SearchedCategoryId, Long> dao = DaoManager.createDao(getConnectionSource(),
									SearchedCategoryId.class);
							for (Long categoryId : searchOut.categories) {
								SearchedCategoryId category = new SearchedCategoryId();
								category.categoryId = categoryId;
								category.parent = search;
								search.categoryIds.add(category);
								dao.create(category);
							}
						}
						return search;
					} catch (SQLException e) {
						LogUtils.logError(LOGGER, e);
						// Rethrown so callBatchTasks sees the failure instead of returning a
						// partial result.
						throw e;
					}
				}
			});
		} catch (SQLException e) {
			LogUtils.logError(LOGGER, e);
		}
		return null;
	}

	/**
	 * @param isOffline
	 *            - pass true if the search happened in offline mode
	 */
	public PerformedSearch createEmptyPerformedSearch(SearchIn searchIn, Date date, boolean isOffline) {
		// SQLException is wrapped in an unchecked RuntimeException, so this method never returns
		// null to its callers.
		try {
			PerformedSearch search = new PerformedSearch();
			search.text = searchIn.keyword;
			search.cityId = searchIn.city;
			search.date = date;
			search.offline = isOffline;
			create(search);
			return search;
		} catch (SQLException e) {
			throw new RuntimeException("Failed to create new PerformedSearch", e);
		}
	}
}
