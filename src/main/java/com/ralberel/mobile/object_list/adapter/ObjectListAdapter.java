/*
 * Binds EventModel rows into ObjectViewHolder views and handles their clicks. bindViewHolder reads
 * the config to decide expanded mode, image crop size and whether an action menu is shown. It then
 * fills the image, title, subtitle and preview date and, in expanded mode, the day's place names,
 * first show time and first venue entry. Tapping the row forwards the event id and position to the
 * config's ItemActionListener; tapping the menu opens a three-entry popup through showMenu, and
 * dispatchMenuChoice maps the chosen position to the ObjectActionListener. The order of the menu
 * strings in showMenu must match the switch positions in dispatchMenuChoice.
 */
package com.ralberel.mobile.object_list.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;

import com.ralberel.mobile.R;
import com.ralberel.mobile.common.util.LocaleUtils;
import com.ralberel.mobile.db.model.CursorModel;
import com.ralberel.mobile.db.model.EventModel;
import com.ralberel.mobile.image.ImageUrls;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObjectListAdapter extends ViewBinderBase {

    private static final Logger LOG = LoggerFactory.getLogger(ObjectListAdapter.class);

    public ObjectListAdapter(ListConfig config) {
        super(config);
    }

    /**
     * Expects holder to be an ObjectViewHolder and model an EventModel; other types fail with
     * ClassCastException. Each shown view is set or hidden on every call because holders are
     * recycled across rows.
     */
    @Override
    public void bindViewHolder(final BaseViewHolder holder, final int position, CursorModel model) {

        final ObjectViewHolder viewHolder = (ObjectViewHolder)holder;
        final EventModel event = (EventModel)model;
        // When the config is not a ListSettings, expanded is false and selectable is true, so
        // plain configs get the compact layout with medium crops.
        final boolean expanded = getConfig() instanceof ListSettings && ((ListSettings)getConfig()).isExpanded();
        final boolean selectable = getConfig() instanceof ListSettings ? ((ListSettings)getConfig()).isSelectable() : true;

        // Cancels any load still pending for this recycled ImageView and clears it, so an earlier
        // row's image cannot arrive late or stay visible while the new one loads.
        getConfig().getImageLoader().cancelDisplayTask(viewHolder.image);
        viewHolder.image.setImageDrawable(null);

        final String avatarId = event.getAvatarId();
        if (!TextUtils.isEmpty(avatarId)) {
            // Selectable rows use the medium crop URL and others the small one; an empty avatar id
            // skips the network load and shows the placeholder drawable.
            String url = selectable ? ImageUrls.getCropUrlMedium(avatarId) : ImageUrls.getCropUrlSmall(avatarId);
            getConfig().getImageLoader().displayImage(url, viewHolder.image, getConfig().getDisplayOptions());
        } else {
            viewHolder.image.setImageResource(R.drawable.image_placeholder_large);
        }

        // The text views are null-checked because the inflated layout may not contain them; image
        // and root are used without a check.
        if (viewHolder.title != null) {
            viewHolder.title.setText(LocaleUtils.selectLocalizedText(event.getNameRu(), event.getNameEn()));
        }
        if (viewHolder.subtitle != null) {
            String text = LocaleUtils.selectLocalizedText(event.getGenresRu(), event.getGenresEn());
            if (!TextUtils.isEmpty(text)) {
                viewHolder.subtitle.setText(text);
                viewHolder.subtitle.setVisibility(View.VISIBLE);
            } else {
                viewHolder.subtitle.setVisibility(View.GONE);
            }
        }

        if (viewHolder.date != null) {
            // The preview date is shown only in compact mode; end ellipsizing is applied only on
            // API 14 and above.
            viewHolder.date.setVisibility(expanded ? View.GONE : View.VISIBLE);
            if (!expanded) {
                if (Build.VERSION.SDK_INT >= 14) {
                    viewHolder.date.setEllipsize(TextUtils.TruncateAt.END);
                }
                viewHolder.date.setText(LocaleUtils.selectLocalizedText(event.getPreviewRu(), event.getPreviewEn()));
            }
        }

        // The three extra lines are handled only if the layout has all three; if any is missing,
        // none of them is touched.
        if (viewHolder.line1 == null || viewHolder.names == null || viewHolder.route == null) {
            // lines are not used
        } else if (expanded) {
            String text = LocaleUtils.selectLocalizedText(event.getPlaceNamesRu(), event.getPlaceNamesEn());
            if (TextUtils.isEmpty(text)) {
                viewHolder.line1.setVisibility(View.GONE);
            } else {
                viewHolder.line1.setText(text);
                viewHolder.line1.setVisibility(View.VISIBLE);
            }

            // time on-day
            text = null;
            // Only the first show time of the day is printed, with "..." appended when more exist;
            // for example, two times give the first time as the formatter prints it followed by
            // "...". The ListSettings cast holds because expanded is true only for a ListSettings
            // config.
            long[] rawTimes = event.getShowTimesOnDay();
            if (rawTimes != null && rawTimes.length > 0) {
                org.joda.time.LocalTime time = new org.joda.time.LocalTime(rawTimes[0]);
                text = ((ListSettings)getConfig()).getFormatter().print(time);
                if (rawTimes.length > 1) {
                    text += "...";
                }
            }
            if (!TextUtils.isEmpty(text)) {
                viewHolder.route.setText(text);
                viewHolder.route.setVisibility(View.VISIBLE);
            } else {
                viewHolder.route.setVisibility(View.GONE);
            }

            // Venue text takes the first entry of each language array and lets LocaleUtils pick
            // one; "..." is appended when either array has more than one entry. If both arrays are
            // null or empty, the line is hidden.
            String[] venueNamesRu = event.getShowPricesRuOnDay();
            String[] venueNamesEn = event.getShowPricesEnOnDay();
            if ((venueNamesRu != null && venueNamesRu.length > 0) || (venueNamesEn != null && venueNamesEn.length > 0)) {
                String venueName = LocaleUtils.selectLocalizedText(
                        venueNamesRu != null && venueNamesRu.length > 0 ? venueNamesRu[0] : null,
                        venueNamesEn != null && venueNamesEn.length > 0 ? venueNamesEn[0] : null);
                if ((venueNamesRu != null && venueNamesRu.length > 1) || (venueNamesEn != null && venueNamesEn.length > 1)) {
                    venueName += "...";
                }
                text = venueName;
            } else {
                text = null;
            }
            if (!TextUtils.isEmpty(text)) {
                viewHolder.names.setText(text);
                viewHolder.names.setVisibility(View.VISIBLE);
            } else {
                viewHolder.names.setVisibility(View.GONE);
            }

        } else {

            // Compact mode hides all three extra lines.
            viewHolder.line1.setVisibility(View.GONE);
            viewHolder.names.setVisibility(View.GONE);
            viewHolder.route.setVisibility(View.GONE);
        }

        // menu
        final ObjectActionListener actionListener = getConfig() instanceof ListSettings ?
                ((ListSettings)getConfig()).getSelection() : null;
        // The menu button is shown only when the config is a ListSettings with a non-null
        // selection listener; otherwise it is hidden and no click handler is set.
        if (viewHolder.menu != null) {
            viewHolder.menu.setVisibility(actionListener != null ? View.VISIBLE : View.GONE);
            if (actionListener != null) {
                final String eventId = event.getId();
                // startTime is the date of the first show time, or null when the event has none;
                // it is captured at bind time and later passed to the listener for whichever entry
                // is chosen.
                final long[] rawTimes = event.getShowTimesOnDay();
                final org.joda.time.LocalDate startTime =
                        rawTimes != null && rawTimes.length > 0 ? new org.joda.time.LocalDate(rawTimes[0]) : null;
                viewHolder.menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showMenu(viewHolder, actionListener, eventId, startTime, view);
                    }
                });
            }
        }

        // Row taps report the position captured at bind time, not one recomputed when the tap
        // happens.
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMenuItemClick(event, position, view);
            }
        });
    }

    /**
     * Builds and shows a new modal popup on each tap, anchored to the row's menu button and sized
     * to its widest entry.
     */
    final void showMenu(final ObjectViewHolder holder,
                               final ObjectActionListener actionListener,
                               final String eventId,
                               final org.joda.time.LocalDate startTime, View view) {
        // Wraps the config context in the AppCompat list popup style, so the popup and the entries
        // measured below use that theme.
        Context context = new ContextThemeWrapper(getConfig().getContext(), R.style.Widget_AppCompat_ListPopupWindow);
        final ListPopupWindow window = new ListPopupWindow(context);
        // Entry order fixes the positions 0, 1 and 2 that dispatchMenuChoice switches on;
        // reordering these strings changes which listener method runs.
        String[] menuItems = new String[] { context.getString(R.string.storage_add_new),
                context.getString(R.string.storage_remove_all),
                context.getString(R.string.storage_info)};
        final ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, menuItems);
        window.setAdapter(adapter);
        // setDropDownGravity is available only from API 19.
        if (Build.VERSION.SDK_INT >= 19) {
            window.setDropDownGravity(Gravity.BOTTOM);
        }
        window.setAnchorView(holder.menu);
        final int contentWidth = measureMaxWidth(adapter);
        window.setContentWidth(contentWidth);
        // A horizontal offset of button width minus content width lines up the popup's right edge
        // with the button's; for example, a 48 px button and a 300 px list give -252, which moves
        // the popup left. The negative vertical offset of the button height raises the popup to
        // start at the button's top instead of below it.
        window.setHorizontalOffset(holder.menu.getWidth() - contentWidth);
        window.setVerticalOffset(-holder.menu.getHeight());
        window.setModal(true);
        window.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                dispatchMenuChoice(actionListener, eventId, startTime, window, parent, view, position, id);
            }
        });
        window.show();
    }

    /**
     * Positions 0, 1 and 2 map to add to calendar, share and schedule; any other position calls nothing. The
     * window is dismissed in every case. startTime may be null.
     */
    static void dispatchMenuChoice(ObjectActionListener actionListener, String eventId, org.joda.time.LocalDate startTime, ListPopupWindow window, AdapterView parent, View view, int position, long id) {
        // actionListener is not checked here; showMenu passes the listener that was non-null when
        // the menu was bound.
        switch (position) {
            case 0: {
                actionListener.onSelect(eventId, startTime);
                break;
            }
            case 1: {
                actionListener.onDeselect(eventId, startTime);
                break;
            }
            case 2: {
                actionListener.onUpdate(eventId, startTime);
                break;
            }
        }
        window.dismiss();
    }

    /**
     * Casts the config to ListConfig and reports the event id and bound position; does nothing
     * when no ItemActionListener is set.
     */
    private void onMenuItemClick(EventModel item, int position, View view) {
        ItemActionListener listener = ((ListConfig)getConfig()).getItemActionListener();
        if (listener != null) {
            listener.onItemAction(item.getId(), position);
        }
    }

    /**
     * Measures every entry with unspecified width and height and returns the largest measured
     * width, or 0 for an empty adapter.
     */
    private int measureMaxWidth(ListAdapter adapter) {

        int count = adapter.getCount();
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        int maxWidth = 0;
        int itemType = 0;
        View itemView = null;
        FrameLayout parent = null;

        for (int i = 0; i < count; i++) {
            int positionType = adapter.getItemViewType(i);
            // A built view is reused as the convert view only while the view type stays the same;
            // a type change makes getView build a fresh one.
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }
            // One FrameLayout is created lazily and reused as the parent, so getView has a parent
            // to inflate against.
            if (parent == null) {
                parent = new FrameLayout(getConfig().getContext());
            }
            itemView = adapter.getView(i, itemView, parent);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            final int itemWidth = itemView.getMeasuredWidth();
            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }
        return maxWidth;
    }
}
