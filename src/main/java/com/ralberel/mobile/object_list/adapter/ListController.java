/*
 * Adapts a cursor-backed CursorModel to a RecyclerView. It adds an optional header row first, an
 * optional footer row last, and a section-header row before each cursor row the CursorHelper marks
 * as a section start. An adapter position maps to a cursor row by subtracting the header and every
 * section row before it, and the cursor is moved to that row before the model is asked for a type,
 * an id or a binding. A list or grid factory, chosen by list type, creates the holders and picks
 * the binders; setItem swaps cursors and closes the old one later through the handler.
 */
package com.ralberel.mobile.object_list.adapter;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralberel.mobile.db.model.CursorModel;
import com.ralberel.mobile.db.model.HasId;
import com.ralberel.mobile.db.model.HasViewType;
import com.ralberel.mobile.theme.Theme;

import java.util.ArrayList;
import java.util.List;

public class ListController extends ItemAdapterBase<BaseViewHolder, CursorModel> {
    private final LayoutInflater inflater;
    private final BaseObjectAdapter config;
    private final ObjectViewHolderFactory viewHolderFactory;
    private final CursorHelper cursorHelper;
    private final boolean hideSingleSection;
    /**
     * cursor holds model.getCursor() as of the last setItem, or null when there is no model.
     */
    private CursorModel model;
    /**
     * Cursor rows where sections start, in the ascending order that the lookup loops rely on; null
     * means there are no section rows.
     */
    private List<Integer> sectionPositions;
    /**
     * The adapter position of each section-header row: the section's cursor row, plus the number
     * of earlier sections, plus one when a header exists.
     */
    private List<Integer> displayPositions;
    private Cursor cursor;
    /**
     * Bound to the looper of the thread that built the controller, which must have one; old
     * cursors are closed through it.
     */
    private final Handler handler;
    private View header;
    private View footer;


    /**
     * Only the two catalog list types are accepted, and any other throws IllegalArgumentException.
     * Both cast config to ListConfig, so a config of another type fails here with
     * ClassCastException.
     */
    ListController(Context context, ObjectListViewType listType, BaseObjectAdapter config, CursorHelper cursorHelper, boolean hideSingleSection) {
        super();
        inflater = LayoutInflater.from(context);
        handler = new Handler();
        this.config = config;
        switch (listType) {
            case CATALOG_OBJECT_LIST:
                viewHolderFactory = new ListViewHolderFactory((ListConfig) this.config);
                break;
            case CATALOG_OBJECT_GRID:
                viewHolderFactory = new GridViewHolderFactory((ListConfig) this.config);
                break;
            default:
                throw new IllegalArgumentException("Unsupported listType: " + listType);
        }
        this.cursorHelper = cursorHelper;
        this.hideSingleSection = hideSingleSection;
    }

    /**
     * Only stored, with no refresh; the display positions that setItem computes count the header
     * only if it was set before that call.
     */
    public void setHeader(View header) {
        //add header view
        this.header = header;
    }

    public void setFooter(View footer) {
        this.footer = footer;
    }

    public void setItem(CursorModel newItems) {
        this.model = newItems;
        Cursor oldCursor = cursor;
        if (model != null) {
            cursor = model.getCursor();
        } else {
            cursor = null;
        }
        // Section rows need both a helper and a cursor; otherwise the list shows none.
        if (cursorHelper != null && cursor != null) {
            // calculate sections
            List<Integer> newSections = cursorHelper.getSectionPositions(newItems);
            // A null result, or exactly one section while hideSingleSection is set, drops the
            // section rows entirely.
            if (newSections == null || (newSections.size() == 1 && hideSingleSection)) {
                sectionPositions = null;
                displayPositions = null;
            } else {
                sectionPositions = newSections;
                // create display positions
                displayPositions = new ArrayList<Integer>(sectionPositions.size());
                for (int i = 0; i < sectionPositions.size(); i++) {
                    // Example with a header and sections starting at rows 0 and 3: the display
                    // positions are 0+0+1 = 1 and 3+1+1 = 5.
                    displayPositions.add(sectionPositions.get(i) + i + (header != null ? 1 : 0));
                }
            }
        } else {
            sectionPositions = null;
            displayPositions = null;
        }
        // The refresh runs before the old cursor is closed, and the close is posted so it happens
        // on a later turn of the message loop. A cursor handed in again is left open.
        notifyDataSetChanged();
        if (oldCursor != null && oldCursor != cursor) {
            // close old cursor
            handler.post(CursorCloser.create(oldCursor));
        }
    }

    public CursorModel getItem() {
        return model;
    }

    /**
     * The location goes into the config even when it is null, but rows are redrawn only for a
     * non-null location.
     */
    @Override
    public void onLocationUpdate(Location location) {
        config.setLocation(location);
        if (location != null) {
            notifyDataSetChanged();
        }
    }

    /** method to create viewHolder on viewType */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        BaseViewHolder viewHolder;
        // A view can have only one parent, so the header and footer are detached from any earlier
        // parent before a new holder wraps them.
        if (viewType == 10000000) {
            // header
            if (header.getParent() != null) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            viewHolder = new LoadingViewHolder(header);
        } else if (viewType == 10000003) {
            // footer
            if (footer.getParent() != null) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            viewHolder = new PlaceholderViewHolder(footer);

        } else if (viewType == 10000001) {
            // section header
            View sectionView = cursorHelper.createHeaderView(viewGroup);
            // Section rows occur only when a CursorHelper exists; its own header view takes
            // precedence, and the factory's section holder is the fallback.
            if (sectionView != null) {
                viewHolder = new DateHeaderViewHolder(sectionView);
            } else {
                viewHolder = viewHolderFactory.createSectionViewHolder(inflater, viewGroup);
            }
        } else {
            //defaults
            viewHolder = viewHolderFactory.createViewHolder(inflater, viewGroup, viewType);
        }

        return viewHolder;
    }

    /** binds viewHolder on position **/
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 10000000 || viewType == 10000003) {
            // do nothing
        } else if (viewType == 10000001) {
            // bind date header
            DateHeaderViewHolder sectionViewHolder = (DateHeaderViewHolder) holder;
            // The section index comes from matching this position against each section's shifted
            // start.
            int sectionIndex = sectionIndexOf(position);
            TextView textView = sectionViewHolder.header;
            textView.setText(cursorHelper.getSectionTitle(sectionIndex));
            Theme theme = cursorHelper.getSectionTheme(sectionIndex);
            if (theme != null) {
                textView.setTextColor(theme.getWarningColor());
                textView.setBackgroundColor(theme.getSuccessColor());
            }
        } else {
            // bind data
            int cursorPosition = cursorPosition(position);
            // The cursor is placed on the row before the binder reads it, and the binder is chosen
            // by the same view type that created the holder.
            model.getCursor().moveToPosition(cursorPosition);
            viewHolderFactory.getViewBinder(viewType).bindViewHolder(holder, cursorPosition, model);
        }
    }

    public List<Integer> getDisplayPositions() {
        return displayPositions;
    }

    /**
     * Converts an adapter position to a cursor row by removing the header and every section row at
     * or before it. Example with a header and sections at rows 0 and 3: position 2 becomes 1, and
     * 1 >= 0 raises i to 1, then 1 < 4 stops, giving row 0. Position 6 becomes 5 and passes both 0
     * and 4, giving 5 - 2 = row 3.
     */
    private int cursorPosition(int adapterPosition) {
        int cursorPosition = adapterPosition;
        if (header != null) {
            cursorPosition--;
        }
        if (sectionPositions != null) {
            // iterate over sections
            int i = 0;
            while (i < sectionPositions.size() && cursorPosition >= sectionPositions.get(i) + i) {
                i++;
            }
            // cursorPosition(sectionedItems) >= sectionPositions(i) + i
            //   cursorPosition(sectionedItems) = cursorPosition(items) + (i - 1)
            //   sectionPositions(i) + i = sectionPositions(i - 1) + (i - 1) + 1
            //   sectionPositions(i - 1) + (i - 1) <= cursorPosition(items) + (i - 1) < sectionPositions(i) + i
            // cursorPosition(items) = cursorPosition(sectionedItems) - i
            cursorPosition -= i;
        }// else no sections at all
        return cursorPosition;
    }

    /**
     * Zero whenever there is no cursor or the cursor is closed, which hides the header and footer
     * too. Example: a header, 5 cursor rows, 2 sections and no footer give 1 + 5 + 0 + 2 = 8 rows.
     */
    @Override
    public int getItemCount() {
        int sectionsCount = sectionPositions != null ? sectionPositions.size() : 0;
        int headerCount = (header != null ? 1 : 0);
        int footerCount = (footer == null ? 0 : 1);
        return cursor != null && !cursor.isClosed() ? (headerCount + cursor.getCount() + footerCount + sectionsCount) : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Header and footer rows are matched by position before any cursor access; every other row
        // is either a section header or a data row whose type comes from the model.
        int result;
        if (header != null && position == 0) {
            result = 10000000;
        } else if (footer != null && position == getItemCount() - 1) {
            result = 10000003;
        } else if (sectionPositions != null) {
            // calculate section position
            int cursorPosition = position;
            if (header != null) {
                cursorPosition--;
            }
            int i = 0;
            boolean result2 = false;
            // Stops early once the shifted section start passes the position, which relies on
            // ascending section starts.
            while (i < sectionPositions.size()) {
                int sectionPosition = sectionPositions.get(i) + i;
                if (sectionPosition == cursorPosition) {
                    result2 = true;
                    break;
                } else if (cursorPosition < sectionPosition) {
                    break;
                }
                i++;
            }
            if (result2) {
                result = 10000001;
            } else {
                // The cursor is moved to the data row before the model is queried; a model that is
                // not a HasViewType gives 10000002 for every data row.
                cursor.moveToPosition(cursorPosition(position));
                result = (model instanceof HasViewType) ? ((HasViewType) model).getViewType().getId() : 10000002;
            }
        } else {
            cursor.moveToPosition(cursorPosition(position));
            // return type of item
            result = model instanceof HasViewType ? ((HasViewType) model).getViewType().getId() : 10000002;
        }
        return result;
    }

    /**
     * Returns the section whose shifted start equals this position, or -1 otherwise. It is called
     * only for section rows, where sectionPositions is non-null.
     */
    private int sectionIndexOf(int position) {
        int cursorPosition = position;
        if (header != null) {
            cursorPosition--;
        }
        for (int i = 0; i < sectionPositions.size(); i++) {
            if (sectionPositions.get(i) + i == cursorPosition) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public long getItemId(int position) {
        // The header and footer get fixed ids near Integer.MAX_VALUE and section rows get the hash
        // of their title. Data rows get the hash of the model's id for their cursor row, or -1
        // when the model is not a HasId.
        int type = getItemViewType(position);
        long result;
        if (type == 10000000) {
            result = Integer.MAX_VALUE;
        } else if (type == 10000003) {
            result = Integer.MAX_VALUE - 1;
        } else if (type == 10000001) {
            int section = sectionIndexOf(position);
            result = cursorHelper.getSectionTitle(section).hashCode();
        } else {
            int cursorPos = cursorPosition(position);
            model.getCursor().moveToPosition(cursorPos);
            // get id of model object
            result = (model instanceof HasId) ? ((HasId) model).getId().hashCode() : -1;
        }
        return result;
    }

}
