/*
 * Holds one item together with its list of show times, plus the EventShowtimesLoader that created
 * it.
 */
package com.ralberel.mobile.categories;

import com.ralberel.mobile.data.ItemObject;
import com.ralberel.mobile.data.ShowTimeObject;

import java.util.List;

public class ItemWithShowTimes {
	final EventShowtimesLoader loader;
	public ItemObject item;
	public List<ShowTimeObject> showTimes;
	
	public ItemWithShowTimes(final EventShowtimesLoader loader) {
		this.loader = loader;
	}
}
