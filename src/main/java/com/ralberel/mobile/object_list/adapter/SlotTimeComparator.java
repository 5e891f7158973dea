/*
 * Stateless raw comparator shared as one instance; it casts both arguments to ItemRecord and
 * orders them by ascending id through GroupedListAdapter.compareSlots.
 */
package com.ralberel.mobile.object_list.adapter;

import com.ralberel.mobile.db.dto.ItemRecord;

import java.util.Comparator;

final class SlotTimeComparator implements Comparator {
	private static final SlotTimeComparator instance = new SlotTimeComparator();

	private SlotTimeComparator() {}

	public static Comparator getInstance() {
		return instance;
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		return GroupedListAdapter.compareSlots((ItemRecord) arg0, (ItemRecord) arg1);
	}
}
