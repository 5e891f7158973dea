/*
 * Favorite list for discounts: the shared favorite base supplies title, layout, nav button and map
 * behaviour, and this subclass adds a rating-sorted favorite discounts loader, the discounts
 * theme, no item divider and its own empty-list subtitle. newInstance passes the given catalog
 * type through createArguments, so that type, not the subclass, decides the layout style and
 * whether a map is offered.
 */
package com.ralberel.mobile.object_list;

import com.ralberel.mobile.R;
import com.ralberel.mobile.categories.CatalogObjectType;
import com.ralberel.mobile.categories.FavoriteDiscountsLoader;
import com.ralberel.mobile.categories.SortableDataLoader;
import com.ralberel.mobile.data.ObjectSortOption;
import com.ralberel.mobile.db.model.CursorModel;
import com.ralberel.mobile.theme.DiscountsTheme;
import com.ralberel.mobile.theme.Theme;

public class FavoriteDiscountListFragment extends FavoriteObjectListFragment {
	public static FavoriteObjectListFragment newInstance(CatalogObjectType catalogType) {
		FavoriteDiscountListFragment discountListFragment = new FavoriteDiscountListFragment();
		discountListFragment.setArguments(createArguments(catalogType));
		return discountListFragment;
	}

	@Override
	protected SortableDataLoader<? extends CursorModel> createLoader() {
		return new FavoriteDiscountsLoader(ObjectSortOption.SORT_BY_RATING);
	}

	@Override
	protected Theme createTheme() {
		return new DiscountsTheme();
	}

	@Override
	protected void addDivider() {
		//ignore
	}

	@Override
	protected String getSubtitle() {
		return getString(R.string.favorites_empty_discounts);
	}
}
