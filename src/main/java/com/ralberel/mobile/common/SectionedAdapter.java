/*
 * Presents several sections as one flat list, each section being one header row followed by its
 * items, and maps flat positions back to a section and an item index for subclasses, which supply
 * counts, items, ids and views. Position lookups scan sections from the start and memoize their
 * hits in sparse arrays, alongside cached section sizes and totals. Both notify methods drop every
 * cache, so one must be called after the backing data changes or stale positions come back. Header
 * rows carry item index -1.
 */
package com.ralberel.mobile.common;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * ListAdapter that has multiple sections and a header in front of each section.
 */
public abstract class SectionedAdapter extends BaseAdapter {

    /* cached lookup of sections for position */
    private SparseArray<Integer> sectionCache = new SparseArray<>();
    /* cached lookup of (relative) position in section for position */
    private SparseArray<Integer> itemPositionCache = new SparseArray<>();
    /* cached lookup of section sizes */
    private SparseArray<Integer> sectionSizeCache = new SparseArray<>();

    /**
     * Counts of cached data
     */
    private int cachedCount = -1;
    /**
     * Negative means not yet computed; getSectionCount recomputes it then.
     */
    private int cachedSectionCount = -1;


    @Override
    public void notifyDataSetChanged() {
        // Caches are cleared before observers are notified, so any counts they request reflect the
        // new data.
        sectionCache.clear();
        itemPositionCache.clear();
        sectionSizeCache.clear();
        cachedCount = -1;
        cachedSectionCount = -1;

        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        sectionCache.clear();
        itemPositionCache.clear();
        sectionSizeCache.clear();
        cachedCount = -1;
        cachedSectionCount = -1;

        super.notifyDataSetInvalidated();
    }

    /**
     * Returns count of items in entire adapter: sum of section headers and all section items
     * @return number of all items in adapter
     */
    @Override
    public final int getCount() {
        int count;
        if (cachedCount >= 0) {
            count = cachedCount;
        } else {
            count = 0;
            // Sections of sizes 2, 0 and 3 give 3 + 1 + 4 = 8 rows: headers at 0, 3 and 4, items
            // at 1-2 and 5-7.
            for (int section = 0; section < getSectionCount(); section++) {
                int sectionItemCount = getCachedSectionItemCount(section);
                /* add 1 for the section header, plus number of items */
                count += 1 + sectionItemCount;
            }
            cachedCount = count;
        }

        return count;
    }

    @Override
    public final Object getItem(int position) {
        // For a header position the item position is -1, so getItem2 receives -1.
        int section = getSectionForPosition(position);
        int itemPosition = getPositionInSection(position);

        return getItem2(section, itemPosition);
    }

    @Override
    public final long getItemId(int position) {
        // Header positions reach getItemId2 with position -1.
        int section = getSectionForPosition(position);
        int itemPosition = getPositionInSection(position);

        return getItemId2(section, itemPosition);
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        View result;
        // Headers receive only their section; item rows also get their index within it.
        if (isSectionHeader(position)) {
            int section = getSectionForPosition(position);

            result = getSectionHeaderView(section, view, viewGroup);
        } else {
            int section = getSectionForPosition(position);
            int itemPosition = getPositionInSection(position);

            result = getItemView(section, itemPosition, view, viewGroup);
        }

        return result;
    }

    @Override
    public final int getItemViewType(int position) {
        int result;
        if (isSectionHeader(position)) {
            int section = getSectionForPosition(position);

            // Header types are shifted past item types so the two ranges don't overlap; with the
            // defaults items are 0 and headers 1.
            result = getItemViewTypeCount() + getSectionViewType(section);
        } else {
            int section = getSectionForPosition(position);
            int itemPosition = getPositionInSection(position);

            result = getItemViewTypeInSection(section, itemPosition);
        }
        return result;
    }

    @Override
    public final int getViewTypeCount() {
        // getItemViewType must stay below this total, so header types must stay under
        // getHeaderViewTypeCount and item types under getItemViewTypeCount.
        return getHeaderViewTypeCount() + getItemViewTypeCount();
    }

    public final int getSectionForPosition(int position) {
        int section = 0;

        // Only found positions are cached; a position past every section is rescanned on each call
        // and maps to section 0.
        Integer cached = sectionCache.get(position);
        if (cached != null) {
            section = cached;
        } else {
            /* track positions for each section */
            int sectionStart = 0;
            for (; section < getSectionCount(); section++) {

                /* end of section, not counting the header (therefore + 1 for the header) */
                int sectionEnd = sectionStart + 1 + getCachedSectionItemCount(section);
                // With sizes 2, 0, 3, section 1 spans only position 3 and section 2 spans
                // positions 4 to 7.
                if ((position >= sectionStart) && (position < sectionEnd)) {
                    sectionCache.put(position, section);

                    return section;
                }

                sectionStart = sectionEnd;
            }
            /* position is outside of all sections */
            section = 0;
        }

        return section;
    }

    public int getPositionInSection(int position) {
        // Positions past every section return 0 and are not cached.
        int positionInSection = 0;

        Integer cached = itemPositionCache.get(position);
        if (cached != null) {
            positionInSection = cached;
        } else {
            /* track positions for each section */
            int sectionStart = 0;
            for (int section = 0; section < getSectionCount(); section++) {

                /* end of section, not counting the header (therefore + 1 for the header) */
                int sectionEnd = sectionStart + 1 + getCachedSectionItemCount(section);
                if ((position >= sectionStart) && (position < sectionEnd)) {
                    // Subtracting the header row makes headers -1 and first items 0; position 6 in
                    // the 2, 0, 3 layout gives 6 - 4 - 1 = 1.
                    positionInSection = position - sectionStart - 1;

                    itemPositionCache.put(position, positionInSection);

                    break;
                }

                sectionStart = sectionEnd;
            }
        }

        return positionInSection;
    }

    public final boolean isSectionHeader(int position) {
        boolean isHeader = false;

        int sectionStart = 0;
        // Uses no position cache: walks the section starts, 0, 3 and 4 in the 2, 0, 3 layout, and
        // stops once they pass the position.
        for (int section = 0; section < getSectionCount(); section++) {
            if (position == sectionStart) {
                isHeader = true;

                break;
            } else if (position < sectionStart) {
                break;
            } else {
                sectionStart += getCachedSectionItemCount(section) + 1;
            }
        }

        return isHeader;
    }

    /**
     * Called through getSectionCount, at most once per cache cycle while the result is
     * non-negative.
     */
    public abstract int computeSectionCount();

    /**
     * Defaults give one header type and one item type; override these alongside getSectionViewType
     * and getItemViewTypeInSection.
     */
    public int getHeaderViewTypeCount() {
        return 1;
    }

    public int getItemViewTypeCount() {
        return 1;
    }

    /* sections */
    public int getSectionViewType(int section) {
        return 0;
    }

    public int getItemViewTypeInSection(int section, int position) {
        return 0;
    }

    public abstract int getSectionItemCount(int section);
    public abstract Object getItem2(int section, int position);
    public abstract long getItemId2(int section, int position);

    /**
     * Called only for item rows, so position starts at 0.
     */
    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);
    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    /**
     * Subclass sizes are read once per section until the next notify call, so counts changed
     * without notifying stay stale.
     */
    private int getCachedSectionItemCount(int section) {
        int count;

        Integer cachedCount = sectionSizeCache.get(section);
        if (cachedCount != null) {
            count = cachedCount;
        } else {
            count = getSectionItemCount(section);
            sectionSizeCache.put(section, count);
        }

        return count;
    }

    /**
     * A negative computeSectionCount result is never cached and is requested again on each call.
     */
    private int getSectionCount() {
        int count;

        if (cachedSectionCount >= 0) {
            count = cachedSectionCount;
        } else {
            cachedSectionCount = computeSectionCount();
            count = cachedSectionCount;
        }

        return count;
    }

}
