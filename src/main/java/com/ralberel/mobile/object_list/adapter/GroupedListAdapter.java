/*
 * Flattens a list of SectionRecord groups into RecyclerView rows: an optional header view at
 * position 0, a label row before each section start reported by the ObjectDataSource, and one row
 * per group. getItemViewType, groupIndexOf, sectionIndexOf and setGroups share one mapping, in
 * which section i's label sits at its start plus i, plus one more when the header exists.
 * setGroups must run before binding, because it builds that mapping and triggers the refresh. Each
 * group row lays out its time slots in a grid of columnCount columns, and clicks on the title or a
 * slot reach the DateSelectionListener.
 */
package com.ralberel.mobile.object_list.adapter;

import android.content.Context;
import android.location.Location;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralberel.mobile.R;
import com.ralberel.mobile.common.util.LocaleUtils;
import com.ralberel.mobile.db.dto.ItemRecord;
import com.ralberel.mobile.db.dto.SectionRecord;
import com.ralberel.mobile.theme.Theme;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupedListAdapter extends ItemAdapterBase {
	private final Context context;
	private final DateSelectionListener listener;
	private final LayoutInflater inflater;
	private final ObjectDataSource sectionizer;
	/**
	 * When true and the data source reports exactly one section, no section labels are shown.
	 */
	private final boolean singleSectionHidden;

	/**
	 * Number of slots per grid row, read from R.integer.datetime_columns.
	 */
	private final int columnCount;
	private final org.joda.time.format.DateTimeFormatter
			formatter;

	private List<SectionRecord> groups;
	/**
	 * Index of the first group in each section, as the data source reports it; null when labels
	 * are not shown.
	 */
	private List<Integer> sectionStarts;
	/**
	 * Adapter positions of the section labels, derived in setGroups.
	 */
	private List<Integer> sectionHeaderPositions;

	private View headerView;

	public GroupedListAdapter(Context context, ObjectDataSource sectionizer,
							  boolean singleSectionHidden, DateSelectionListener listener) {
		this.context = context;
		this.listener = listener;
		this.inflater = LayoutInflater.from(context);
		this.sectionizer = sectionizer;
		this.singleSectionHidden = singleSectionHidden;
		this.columnCount = context.getResources().getInteger(R.integer.datetime_columns);

		formatter = org.joda.time.format.DateTimeFormat.shortTime();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindView((BaseViewHolder) holder, position);
	}

	@Override
	public void setItem(Object item) {
		setGroups((List<SectionRecord>) item);
	}

	@Override
	public Object getItem() {
		return getGroups();
	}

	@Override
	public long getItemId(int pos) {
		// Ids depend on the row kind: the header gets Integer.MAX_VALUE, a label gets the hash of
		// its text, and a group gets the hash of its id.
		final int type = getItemViewType(pos);
		if (type == 10000000) {
			return Integer.MAX_VALUE;
		} else {
			if (type == 10000001) {
				int sectionIndex = sectionIndexOf(pos);
				return sectionizer.getLabel(sectionIndex).hashCode();
			} else {
				int groupIndex = groupIndexOf(pos);
				SectionRecord group = groups.get(groupIndex);
				return group.id.hashCode();
			}
		}
	}

	public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		BaseViewHolder view;

		switch (viewType) {
			// заголовок списка
			case 10000000:
				// An Android view can have only one parent, so the shared header view is detached
				// from any earlier holder before it is wrapped again.
				if (headerView.getParent() != null) {
					((ViewGroup) headerView.getParent()).removeView(headerView);
				}

				view = new LoadingViewHolder(headerView);
				break;
			// секция
			case 10000001: {
				View v = inflater.inflate(R.layout.item_day, parent, false);
				view = new DateHeaderViewHolder(v);
				break;
			}
			// элемент
			case 10000002: {
				View v = inflater.inflate(R.layout.item_reservation_old, parent, false);
				view = new GroupViewHolder(v);
				break;
			}
			// The three view-type codes here match the ones getItemViewType returns; any other
			// code throws.
			default:
				throw new RuntimeException(String.format("Unknown viewtype: %d", viewType));
		}

		return view;
	}

	public void bindView(BaseViewHolder vh, int pos) {
		final int viewType = getItemViewType(pos);

		if (viewType == 10000000) {

			// ничего не делаем
		} else {
			if (viewType == 10000001) {
				final int label = sectionIndexOf(pos);
				DateHeaderViewHolder holder = (DateHeaderViewHolder) vh;
				TextView titleView = holder.header;
				titleView.setText(sectionizer.getLabel(label));

				// The theme is optional; without one, the label keeps its layout colors.
				Theme theme = sectionizer.getDetails(label);
				if (theme != null) {
					titleView.setTextColor(theme.getWarningColor());
					titleView.setBackgroundColor(theme.getSuccessColor());
				}
			} else {
				int groupIndex = groupIndexOf(pos);
				GroupViewHolder holder = (GroupViewHolder) vh;
				bindGroup(holder, groups.get(groupIndex));
			}
		}
	}

	private void bindGroup(GroupViewHolder holder, SectionRecord group) {
		final String code = group.id;
		final String title = LocaleUtils.selectLocalizedText(group.code, group.name);

		ItemRecord[] slots = group.rows;
		// Sorts the group's own rows array in place, by ascending slot id.
		Arrays.sort(slots, SlotTimeComparator.getInstance());

		holder.title.setText(title);
		holder.title.setOnClickListener(StringClickListener.create(this, code));

		LinearLayout container = holder.container;
		container.removeAllViews();
		// The row count rounds up: 7 slots in 3 columns give 3 rows, holding slots 0-2, 3-5 and 6.
		for (int i = 0; i < Math.ceil((float) slots.length / columnCount); i++) {
			LinearLayout row = (LinearLayout) inflater.inflate(R.layout.item_reservation_time_row, container, false);
			container.addView(row);

			for (int j = i * columnCount; j < Math.min(slots.length, columnCount * (i + 1)); j++) {
				View column = inflater.inflate(R.layout.item_reservation_time_slot, row, false);
				// Zero width with weight 1 splits each row equally among its slots, so a lone slot
				// in the last row fills the whole row.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
				row.addView(column, params);

				final ItemRecord slot = slots[j];
				// The slot id is read as an epoch-millisecond instant and shown as a short local
				// time.
				final org.joda.time.LocalTime time = new org.joda.time.LocalTime(slot.id);
				TextView timeView = (TextView) column.findViewById(R.id.time);
				timeView.setText(formatter.print(time));


				TextView priceView = (TextView) column.findViewById(R.id.price);
				// A positive parentId is shown through the price_x string; otherwise the price
				// line is removed from the layout.
				if (slot.parentId > 0) {
					priceView.setText(context.getString(R.string.price_x, slot.parentId));
				} else {
					priceView.setVisibility(View.GONE);
				}

				// Positive only when the slot lies after the current local time; a slot that is
				// past, or that has an empty value, is disabled.
				final int amount = new org.joda.time.LocalDateTime(slot.id).compareTo(org.joda.time.LocalDateTime.now());
				column.setEnabled(amount > 0 && !TextUtils.isEmpty(slot.value));

				column.setOnClickListener(DateClickListener.create(this, time, slot));
			}
		}
	}

	/**
	 * Compares instead of subtracting, so a large gap between two long ids cannot overflow the int
	 * result.
	 */
	static int compareSlots(ItemRecord os1, ItemRecord os2) {
		long id1 = os1.id;
		long id2 = os2.id;

		return id1 < id2 ? -1 : (id1 == id2 ? 0 : 1);
	}

	void notifyCodeSelected(String code, View view) {
		listener.onDateSelected(code);
	}

	final void notifySlotSelected(org.joda.time.LocalTime time, ItemRecord slot, View view) {
		listener.onDateSelected(time, slot.value);
	}

	public void setGroups(List<SectionRecord> groups) {
		this.groups = groups;

		// For example, starts [0, 3] without a header give label positions 0 and 4; with a header,
		// they give 1 and 5.
		if (sectionizer != null && this.groups != null) {
			List<Integer> starts = sectionizer.getIds(this.groups);
			// If there are no starts, or exactly one start while singleSectionHidden is set, the
			// list is shown without labels.
			if (starts != null && (starts.size() != 1 || !singleSectionHidden)) {
				this.sectionStarts = starts;
				sectionHeaderPositions = new ArrayList<Integer>(sectionStarts.size());
				for (int i = 0; i < sectionStarts.size(); i++) {
					int s = sectionStarts.get(i);
					sectionHeaderPositions.add((s + i) + (headerView != null ? 1 : 0));
				}
			} else {
				sectionStarts = null;
				sectionHeaderPositions = null;
			}
		} else {
			sectionStarts = null;
			sectionHeaderPositions = null;
		}

		notifyDataSetChanged();
	}

	public List<SectionRecord> getGroups() {
		return groups;
	}

	@Override
	public void onLocationUpdate(Location location) {

	}

	/**
	 * Null when labels are not shown.
	 */
	public List<Integer> getSectionHeaderPositions() {
		return sectionHeaderPositions;
	}

	/**
	 * Subtracts the header and every label at or before pos. For example, with starts [0, 3] and
	 * no header, position 5 passes both labels (0 and 4) and gives group 3, while position 2
	 * passes only the first and gives group 1. The result is valid only for group rows.
	 */
	private int groupIndexOf(int pos) {
		if (headerView != null) {
			pos--;
		}
		if (sectionStarts != null) {
			int i = 0;
			for (; i < sectionStarts.size(); i++) {
				int s = sectionStarts.get(i);
				if (pos >= s + i) {

				} else {
					break;
				}
			}
			pos -= i;
		}

		return pos;
	}

	@Override
	public int getItemCount() {
		// For example, 6 groups, 2 sections and a header give 9 rows; with no groups the list is
		// empty even when a header exists.
		int sh = sectionStarts != null ? sectionStarts.size() : 0;
		int eh = headerView != null ? 1 : 0;

		return groups != null ? groups.size() + eh + sh : 0;
	}

	@Override
	public int getItemViewType(int pos) {
		int type;
		if (headerView != null && pos == 0) {

			// заголовок списка
			type = 10000000;
		} else {

			// проверяем, что это секция
			if (sectionStarts != null) {
				// Walks the labels in order; reaching a label past local means local is a group
				// row that comes before that label.
				int local = pos - (headerView != null ? 1 : 0);

				int i = 0;
				for (; i < sectionStarts.size(); i++) {
					int s = sectionStarts.get(i);
					int index = s + i;
					if (index == local) {

						// секция
						return 10000001;
					} else {
						if (local < index) {

							// это элемент в какой-то секции и всегда показывается перед стартом следующей
							break;
						} else {

							// всегда продолжаем проверять диапазоны у следующих секций
						}
					}
				}

				type = 10000002;
			} else {

				// секции не надо показывать или они не заданы
				type = 10000002;
			}
		}

		return type;
	}

	private int sectionIndexOf(int pos) {
		if (headerView != null) {
			pos--;
		}

		// Returns -1 when pos is not a label position; callers use it only for label rows.
		for (int i = 0; i < sectionStarts.size(); i++) {
			int s = sectionStarts.get(i);
			if (s + i == pos) {
				return i;
			}
		}

		return -1;
	}
}
