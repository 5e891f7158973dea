/*
 * Base for the sectioned navigation adapters. It renders rows from one layout and colors them from
 * a Theme. Subclasses call createItemView, which reuses a recycled row and its tagged holder, then
 * picks the row's background from the style flag, the highlighted position and whether the
 * position is even or odd. setHighlightedPosition redraws the list at once. setAlternateStyle does
 * not redraw, and callers set it right after construction.
 */
package com.ralberel.mobile.navigation;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralberel.mobile.R;
import com.ralberel.mobile.common.SectionedAdapter;
import com.ralberel.mobile.theme.Theme;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class StyledListAdapter extends SectionedAdapter {

    private static final Logger logger = LoggerFactory.getLogger(StyledListAdapter.class);
    private final LayoutInflater inflater;
    private final Resources resources;
    private final Theme theme;
    /**
     * -1 never matches a row position, so no row starts highlighted.
     */
    private int highlightedPosition = -1;
    /**
     * False by default, giving the root-level colors.
     */
    private boolean alternateStyle;

    public StyledListAdapter(Context context, Theme theme) {
        inflater = LayoutInflater.from(context);
        resources = context.getResources();
        this.theme = theme;
    }

    public void setAlternateStyle(boolean alternateStyle) {
        this.alternateStyle = alternateStyle;
    }

    public void setHighlightedPosition(int position) {
        highlightedPosition = position;
        notifyDataSetChanged();
    }

    protected View createItemView(View convertView, ViewGroup parent, int position, String title, boolean showInfoIcon) {
        NavigationItemHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.navigation_item_category, parent, false);
            assert convertView != null;
            holder = new NavigationItemHolder(this, convertView);
            convertView.setTag(holder);
        } else {
            // Assumes the recycled view was inflated by this method, so its tag is a
            // NavigationItemHolder.
            holder = (NavigationItemHolder) convertView.getTag();
        }

        if (alternateStyle) {
            if (highlightedPosition != position) {
                // Rows are striped by parity: position 0 gets the activated background, position 1
                // the focused one, and so on. A highlighted row gets a flat activated color
                // instead.
                holder.container.setBackgroundDrawable(position % 2 == 0 ? theme.getActivatedBackground() : theme.getFocusedBackground());
            } else {
                holder.container.setBackgroundColor(theme.getActivatedColor());
            }
        } else {
            if (highlightedPosition != position) {
                // Same striping in the root style: even positions get the alternate state
                // background, odd positions the plain one, and the highlighted row gets the
                // selected color.
                holder.container.setBackgroundDrawable(position % 2 == 0 ? theme.getStateBackgroundAlt() : theme.getStateBackground());
            } else {
                holder.container.setBackgroundColor(theme.getSelectedColor());
            }
        }

        holder.titleView.setText(title);
        // The text and icon colors depend only on the style, not on the highlight.
        holder.titleView.setTextColor(alternateStyle ? theme.getHoverColor() : theme.getStrokeColor());
        holder.iconView.setColorFilter(alternateStyle ? theme.getErrorColor() : theme.getIconColor());
        // The badge is removed from layout entirely when there is no info icon to show.
        holder.badgeView.setVisibility(showInfoIcon ? View.VISIBLE : View.GONE);

        return convertView;
    }
}
