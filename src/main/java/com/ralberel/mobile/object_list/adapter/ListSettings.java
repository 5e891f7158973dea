/*
 * List configuration that adds four things to ListConfig: an expanded flag, a shared short-time
 * formatter, a selectable flag fixed at construction, and a replaceable ObjectActionListener. Only
 * the expanded flag and the selection listener can change after construction.
 */
package com.ralberel.mobile.object_list.adapter;

import android.content.Context;

public class ListSettings extends ListConfig {
	private boolean expanded;

	private final org.joda.time.format.DateTimeFormatter
			formatter;
	private final boolean selectable;

	private ObjectActionListener selection;

	public ListSettings(Context context, ObjectListViewType type, boolean selectable) {
		super(context, type);

		this.selectable = selectable;

		formatter = org.joda.time.format.DateTimeFormat.shortTime();
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public org.joda.time.format.DateTimeFormatter getFormatter() {
		return formatter;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public ObjectActionListener getSelection() {
		return selection;
	}

	public void setSelection(ObjectActionListener selection) {
		this.selection = selection;
	}
}
