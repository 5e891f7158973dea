/*
 * Base for the favorite lists of discounts, events and units, sharing the favorites title, menu
 * nav button, catalog list view type and no filter. Subclasses build their arguments through
 * createArguments; onCreate reads the catalog type back after super.onCreate and logs the
 * favorites screen. getLayoutId and hasMap both depend on that stored type, so it must be read
 * before either is used.
 */
package com.ralberel.mobile.object_list;

import android.os.Bundle;

import com.ralberel.mobile.R;
import com.ralberel.mobile.analytics.Analytics;
import com.ralberel.mobile.categories.CatalogObjectType;
import com.ralberel.mobile.object_list.adapter.ObjectListViewType;

public abstract class FavoriteObjectListFragment extends CursorObjectListFragment {

	private CatalogObjectType catalogType;

	protected static Bundle createArguments(CatalogObjectType catalogType) {
		Bundle args = new Bundle();
		args.putSerializable("EXTRA_CATALOG_TYPE", catalogType);
		return args;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		catalogType = (CatalogObjectType) getArguments().getSerializable("EXTRA_CATALOG_TYPE");
		Analytics.logScreen(getString(R.string.screen_favorites));
	}

	@Override
	protected int getLayoutId() {
		return getLayoutIdFor(catalogType);
	}

	private static int getLayoutIdFor(CatalogObjectType catalogType) {
		// Each supported type maps to its list style; any enum constant not listed throws a
		// RuntimeException naming it.
		switch (catalogType) {
			case DISCOUNT:
				return R.style.DiscountsListTheme;
			case EVENT:
				return R.style.EventsListTheme;
			case UNIT:
				return R.style.CatalogListTheme;
			default:
				throw new RuntimeException("Unknown catalog type: " + catalogType);
		}
	}

	@Override
	protected ObjectListViewType getViewType() {
		return ObjectListViewType.CATALOG_OBJECT_LIST;
	}

	@Override
	protected boolean supportsSorting() {
		return true;
	}

	@Override
	protected boolean supportsFilter() {
		return false;
	}

	@Override
	protected NavButtonStyle getNavButtonStyle() {
		return NavButtonStyle.MENU_BUTTON;
	}

	@Override
	protected boolean hasMap() {
		// Only unit favorites offer a map.
		return catalogType == CatalogObjectType.UNIT;
	}

	@Override
	protected boolean isSortable() {
		return false;
	}

	@Override
	protected String getTitle() {
		return getString(R.string.favorites_title);
	}

	@Override
	public Long getSelectedId() {
		return null;
	}
}
