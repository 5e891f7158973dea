/*
 * Lists six sort orders, from rating to search relevance.
 */
package com.ralberel.mobile.data;

public enum ObjectSortOption {
	SORT_BY_RATING,
	SORT_BY_NAME,
	SORT_BY_DISTANCE,
	SORT_BY_DATE,
	SORT_BY_PERCENT,
	SORT_BY_SEARCH_RELEVANCY
}
