/*
 * Favorite list for events: on top of the shared favorite base it supplies a favorite events
 * loader sorted by rating, the events theme, no item divider and the empty-events subtitle.
 * newInstance stores the given catalog type through createArguments, and that type, not the
 * subclass, picks the layout style and whether a map appears.
 */
package com.ralberel.mobile.object_list;

import com.ralberel.mobile.R;
import com.ralberel.mobile.categories.CatalogObjectType;
import com.ralberel.mobile.categories.FavoriteEventsLoader;
import com.ralberel.mobile.categories.SortableDataLoader;
import com.ralberel.mobile.data.ObjectSortOption;
import com.ralberel.mobile.db.model.CursorModel;
import com.ralberel.mobile.theme.EventsTheme;
import com.ralberel.mobile.theme.Theme;

public class FavoriteEventListFragment extends FavoriteObjectListFragment {
	public static FavoriteObjectListFragment newInstance(CatalogObjectType catalogType) {
		FavoriteEventListFragment eventListFragment = new FavoriteEventListFragment();
		eventListFragment.setArguments(createArguments(catalogType));
		return eventListFragment;
	}

	@Override
	protected SortableDataLoader<? extends CursorModel> createLoader() {
		return new FavoriteEventsLoader(ObjectSortOption.SORT_BY_RATING);
	}

	@Override
	protected Theme createTheme() {
		return new EventsTheme();
	}

	@Override
	protected void addDivider() {
		//ignore
	}

	@Override
	protected String getSubtitle() {
		return getString(R.string.favorites_empty_events);
	}
}
