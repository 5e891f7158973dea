/*
 * Feeds a RecyclerView a flat list of three kinds of rows: an optional header view at position 0,
 * section title rows, and one row per department record. A record row shows the department name
 * above a grid of time cells. setRecords asks the SectionProvider where sections start and
 * precomputes their adapter positions. getItemViewType, toRecordIndex and findHeaderIndex then use
 * the same offsets to map each adapter position back to a record or a section index. Taps on a
 * record name or on a time cell go to the ScheduleEventListener.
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
import com.ralberel.mobile.db.dto.BundleRecord;
import com.ralberel.mobile.db.dto.DepartmentRecord;
import com.ralberel.mobile.theme.Theme;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

public class DayGroupAdapter extends ItemAdapterBase {

    private final Context context;
    private final LayoutInflater inflater;
    private final ScheduleEventListener scheduleListener;
    private final SectionProvider sectionProvider;
    /**
     * When true, a provider result of exactly one section is dropped, so no lone section title row
     * appears.
     */
    private final boolean showSingleSection;

    private final org.joda.time.format.DateTimeFormatter dateFormatter;

    /**
     * A single view instance reused for the position-0 row; while null there is no header row, and
     * positions start directly with sections or records.
     */
    private View headerView;
    /**
     * Number of time cells in each grid row, read from an integer resource.
     */
    private final int columns;

    private List<DepartmentRecord> records;
    /**
     * Record index at which each section starts, in ascending order; section i's title row sits at
     * list index offset + i, counted after the header view. Null when sections are off.
     */
    private List<Integer> sectionOffsets;
    /**
     * Adapter positions of the section title rows: offset + i, plus one if a header view was set
     * when setRecords ran.
     */
    private List<Integer> sectionPositions;

    public DayGroupAdapter(Context context, SectionProvider sectionProvider, boolean showSingleSection,
                           ScheduleEventListener scheduleListener) {
        this.context = context;
        this.scheduleListener = scheduleListener;

        inflater = LayoutInflater.from(context);

        this.sectionProvider = sectionProvider;
        this.showSingleSection = showSingleSection;

        columns = context.getResources().getInteger(R.integer.columns);

        // Short time style of the default locale, used for each cell's time label.
        dateFormatter = org.joda.time.format.DateTimeFormat.shortTime();
    }

    /**
     * Only reaches sectionPositions on the next setRecords call, so set it before supplying
     * records; getItemViewType reads it on every call.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * View type 10000001 is a section title, 10000002 a department record and 10000000 the header
     * view; any other value throws.
     */
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        switch (viewType) {
            case 10000001: {
                View itemView = inflater.inflate(R.layout.section_day, parent, false);
                viewHolder = new DateHeaderViewHolder(itemView);
                break;
            }
            case 10000002: {
                View itemView = inflater.inflate(R.layout.contact_schedule, parent, false);
                viewHolder = new HeaderViewHolder(itemView);
                break;
            }
            case 10000000: {
                // The same header view is handed to every holder of this type, and Android lets a
                // view have only one parent, so it is first detached from its previous parent.
                if (headerView.getParent() != null) {
                    ((ViewGroup) headerView.getParent()).removeView(headerView);
                }
                viewHolder = new LoadingViewHolder(headerView);
                break;
            }
            default: {
                throw new RuntimeException(String.format("Unknown viewtype: %d", viewType));
            }
        }
        return viewHolder;
    }

    public void bindViewHolder(BaseViewHolder holder, int position) {
        // The header view type needs no binding, so only section titles and records are handled.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 10000001: {
                int headerIndex = findHeaderIndex(position);
                TextView label = ((DateHeaderViewHolder) holder).header;
                label.setText(sectionProvider.getSectionTitle(headerIndex));
                // Colors are applied only when the provider returns a theme; with null the label
                // keeps whatever colors it already has.
                Theme theme = sectionProvider.getSectionTheme(headerIndex);
                if (theme != null) {
                    label.setTextColor(theme.getWarningColor());
                    label.setBackgroundColor(theme.getSuccessColor());
                }
                break;
            }
            case 10000002: {
                int index = toRecordIndex(position);
                bindSectionHeader(((HeaderViewHolder) holder), records.get(index));
                break;
            }
        }
    }

    /**
     * Sorts the record's entries in place by id, then rebuilds the whole grid. The container is
     * emptied and every row and cell is inflated again, so nothing carries over from an earlier
     * binding of this holder.
     */
    private void bindSectionHeader(HeaderViewHolder holder, DepartmentRecord record) {
        final String id = record.id;
        String headerText = LocaleUtils.selectLocalizedText(record.code, record.name);
        BundleRecord[] entries = record.entries;
        Arrays.sort(entries, new Comparator<BundleRecord>() {
            public int compare(BundleRecord bundleRecord, BundleRecord bundleRecord2) {
                return compareByTime(bundleRecord, bundleRecord2);
            }
        });
        holder.label.setText(headerText);
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHeaderClick(id, v);
            }
        });

        final LinearLayout container = holder.container;
        container.removeAllViews();

        // Row count is entries divided by columns, rounded up; 7 entries with 3 columns give rows
        // covering indices 0-2, 3-5 and 6.
        for (int rowIndex = 0; rowIndex < Math.ceil((float) entries.length / columns); rowIndex++) {
            LinearLayout row = (LinearLayout) inflater.inflate(R.layout.contact_schedule_row, container, false);
            container.addView(row);
            for (int i = rowIndex * columns, end = Math.min(entries.length, columns * (rowIndex + 1)); i < end; i++) {
                View cell = inflater.inflate(R.layout.contact_schedule_cell, row, false);
                // Zero width with weight 1 makes the cells in a row share its width by weight.
                row.addView(cell, new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                final BundleRecord entry = entries[i];
                // entry.id is read as a millisecond instant and converted to a local time in the
                // default time zone, used for the label and the callback.
                final org.joda.time.LocalTime date = new org.joda.time.LocalTime(entry.id);
                TextView timeView = (TextView) cell.findViewById(R.id.time);
                timeView.setText(dateFormatter.print(date));
                TextView capacityView = (TextView) cell.findViewById(R.id.capacity);
                // The lowest price (parentId) shows only when positive; otherwise the view is GONE.
                if (entry.parentId > 0) {
                    capacityView.setText(context.getString(R.string.capacity_message, entry.parentId));
                } else {
                    capacityView.setVisibility(View.GONE);
                }

                // A cell is enabled only when its time is still in the future and it has a
                // non-empty value; that value is what the listener receives.
                boolean available = new org.joda.time.LocalDateTime(entry.id).compareTo(org.joda.time.LocalDateTime.now()) > 0;
                boolean canRegister = available && !TextUtils.isEmpty(entry.value);
                cell.setEnabled(canRegister);

                // Android delivers no clicks to a disabled view, so only enabled cells reach
                // onScheduleClick.
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onScheduleClick(id, date, entry, v);
                    }
                });
            }
        }
    }

    /**
     * Three-way comparison of the entries' id values without subtraction, so large values cannot
     * overflow the result.
     */
    private static int compareByTime(BundleRecord p1, BundleRecord p2) {
        return p1.id < p2.id ? -1 : (p1.id == p2.id ? 0 : 1);
    }

    private void onHeaderClick(String eventId, View view) {
        scheduleListener.onEventClick(eventId);
    }

    /**
     * Passes the department record id, the cell's time and the entry's value to the listener.
     */
    final void onScheduleClick(String eventId, org.joda.time.LocalTime time, BundleRecord record, View view) {
        scheduleListener.onScheduleChosen(eventId, time, record.value);
    }

    /**
     * Stores the list and recomputes the section data. Sections are dropped when there is no
     * provider, no records or no offset list, or when there is exactly one section while
     * showSingleSection is true. With offsets [0, 3] and a header view, sectionPositions becomes
     * [1, 5]. Each path ends with a full data-set refresh.
     */
    public void setRecords(List<DepartmentRecord> records) {
        this.records = records;

        if (sectionProvider != null && this.records != null) {
            List<Integer> tempOffsets = sectionProvider.getSectionOffsets(records);
            if (tempOffsets != null && (tempOffsets.size() != 1 || !showSingleSection)) {
                sectionOffsets = tempOffsets;
                sectionPositions = new ArrayList<>(sectionOffsets.size());
                for (int i = 0; i < sectionOffsets.size(); i++) {
                    Integer offset = sectionOffsets.get(i);
                    sectionPositions.add(offset + i + (headerView != null ? 1 : 0));
                }
            } else {
                sectionOffsets = null;
                sectionPositions = null;
            }
        } else {
            sectionOffsets = null;
            sectionPositions = null;
        }

        notifyDataSetChanged();
    }

    public List<DepartmentRecord> getRecords() {
        return records;
    }

    @Override
    public void onLocationUpdate(Location location) {
    }

    public List<Integer> getSectionPositions() {
        return sectionPositions;
    }


    /**
     * Drops the header row, then subtracts one for every section title at or before this list
     * index. With offsets [0, 3] and a header view, position 6 gives index 5; both titles (at 0
     * and 4) precede it, so the result is record 3.
     */
    private int toRecordIndex(int position) {
        int index = headerView == null ? position : position - 1;
        if (sectionOffsets != null) {
            int i = 0;
            for (; i < sectionOffsets.size() && index >= sectionOffsets.get(i) + i; i++) {
            }
            index -= i;
        }
        return index;
    }

    @Override
    public int getItemCount() {
        // Zero whenever records is null, even with a header view; otherwise the header row plus
        // one title per section plus one row per record.
        int headerOffset = sectionOffsets != null ? sectionOffsets.size() : 0;
        int headerSize = headerView != null ? 1 : 0;
        return records != null ? headerSize + headerOffset + records.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0) {
            return 10000000;
        }
        if (sectionOffsets != null) {
            int headerSize = headerView == null ? 0 : 1;
            int index = position - headerSize;
            int i = 0;
            for (; i < sectionOffsets.size(); i++) {
                int offset = sectionOffsets.get(i) + i;
                if (offset == index) {
                    return 10000001;
                } else if (index < offset) {
                    break;
                }
            }
        }
        return 10000002;
    }

    /**
     * Returns the section whose title is at this position, or -1. Callers use it only for
     * positions already typed as section titles, where sectionOffsets is non-null.
     */
    private int findHeaderIndex(int position) {
        int index = headerView == null ? position : position - 1;
        for (int i = 0; i < sectionOffsets.size(); i++) {
            if (sectionOffsets.get(i) + i == index) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public long getItemId(int position) {
        long id;
        int viewType = getItemViewType(position);
        if (viewType == 10000000) {
            id = Integer.MAX_VALUE;
        } else if (viewType == 10000001) {
            int index = findHeaderIndex(position);
            id = sectionProvider.getSectionTitle(index).hashCode();
        } else {
            int index = toRecordIndex(position);
            id = records.get(index).id.hashCode();
        }
        return id;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder(((BaseViewHolder) holder), position);
    }

    @Override
    public void setItem(Object items) {
        setRecords((List<DepartmentRecord>) items);
    }

    @Override
    public Object getItem() {
        return getRecords();
    }

}
