/*
 * Favorite list for units: it adds a rating-sorted favorite items loader, the default theme and
 * the unit empty subtitle, and having no addDivider override it keeps the inherited divider.
 * newInstance stores the given catalog type, which sets the layout style and, for UNIT, enables
 * the map.
 */
package com.ralberel.mobile.object_list;

import com.ralberel.mobile.R;
import com.ralberel.mobile.categories.CatalogObjectType;
import com.ralberel.mobile.categories.FavoriteItemsPresenter;
import com.ralberel.mobile.categories.SortableDataLoader;
import com.ralberel.mobile.data.ObjectSortOption;
import com.ralberel.mobile.db.model.CursorModel;
import com.ralberel.mobile.theme.DefaultTheme;
import com.ralberel.mobile.theme.Theme;

public class FavoriteUnitListFragment extends FavoriteObjectListFragment {
	public static FavoriteObjectListFragment newInstance(CatalogObjectType catalogType) {
		FavoriteUnitListFragment unitListFragment = new FavoriteUnitListFragment();
		unitListFragment.setArguments(createArguments(catalogType));
		return unitListFragment;
	}

	@Override
	protected SortableDataLoader<? extends CursorModel> createLoader() {
		return new FavoriteItemsPresenter(ObjectSortOption.SORT_BY_RATING);
	}

	@Override
	protected Theme createTheme() {
		return new DefaultTheme();
	}

	@Override
	protected String getSubtitle() {
		return getString(R.string.favorites_empty_units);
	}
}
