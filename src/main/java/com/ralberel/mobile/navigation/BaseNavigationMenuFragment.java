/*
 * Builds a navigation side menu from one inflated layout, and leaves the level, title, adapter,
 * row click handling, data loading and theme to subclasses. onCreateView inflates the layout,
 * binds the shared views and wires the panel and header clicks. onStart then calls updateView,
 * which creates a fresh adapter and restyles everything, and only after that calls loadData.
 * Subclasses can therefore cast and fill `adapter` inside loadData. The two action panels and the
 * header forward taps to the hosting activity when it implements the matching interface.
 */
package com.ralberel.mobile.navigation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralberel.mobile.R;
import com.ralberel.mobile.common.SectionedItemClickListener;
import com.ralberel.mobile.data.CategoryObject;
import com.ralberel.mobile.main.ItemState;
import com.ralberel.mobile.theme.Theme;

public abstract class BaseNavigationMenuFragment extends Fragment implements ItemState {

    /**
     * Shared with subclasses and bound in bindViews, so these are null until onCreateView has run.
     */
    protected ListView listView;

    /**
     * Replaced by updateView on every onStart. Subclass click listeners and loaders must always
     * read this field rather than keep an older adapter.
     */
    protected ListAdapter adapter;

    protected TextView infoView;

    private View primaryPanel;

    private View secondaryPanel;

    private LinearLayout rootLayout;

    private TextView titleView;

    private View headerView;

    private View footerView;

    private View clickableHeader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is not told to attach to the container because the fragment framework adds
        // the returned view itself.
        rootLayout = (LinearLayout) inflater.inflate(R.layout.navigation_menu, container, false);
        bindViews(rootLayout);
        setupClickListeners();
        return rootLayout;
    }

    protected void bindViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.navigation_list);
        primaryPanel = rootView.findViewById(R.id.primary_actions_panel);
        secondaryPanel = rootView.findViewById(R.id.secondary_actions_panel);
        headerView = rootView.findViewById(R.id.main_header);
        footerView = rootView.findViewById(R.id.footer);
        // The title is found inside main_title, and main_title is found inside main_header. The
        // layout must keep that nesting, or a lookup returns null and setupClickListeners fails.
        clickableHeader = headerView.findViewById(R.id.main_title);
        titleView = (TextView) clickableHeader.findViewById(R.id.title);
        infoView = (TextView) rootView.findViewById(R.id.category_info);
    }

    protected void setupClickListeners() {
        primaryPanel.setOnClickListener(this::onPrimaryClick);
        secondaryPanel.setOnClickListener(this::onSecondaryClick);
        clickableHeader.setOnClickListener(this::showInfoDialog);
    }

    /**
     * Clears the activity's filter. It does nothing when the activity is not a
     * CategoryNavigationView.
     */
    void onPrimaryClick(View view) {
        if (getActivity() instanceof CategoryNavigationView) {
            ((CategoryNavigationView) getActivity()).setFiltered(false);
        }
    }

    void onSecondaryClick(View view) {
        if (getActivity() instanceof CategoryNavigationView) {
            ((CategoryNavigationView) getActivity()).refresh();
        }
    }

    /**
     * Private, so a subclass method with the same name does not replace it, and the header keeps
     * opening the category picker. The cast requires the activity to implement
     * CategorySelectionListener at root level.
     */
    private void showInfoDialog(View view) {
        if (isRootLevel()) {
            CategorySelectionListener listener = (CategorySelectionListener) getActivity();
            new CategoryPickerDialog(getActivity(), getCategory(), listener).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // updateView must run first because loadData fills the adapter that updateView has just
        // created.
        updateView();
        loadData();
    }

    protected void updateView() {
        boolean rootLevel = isRootLevel();

        Theme theme = getTheme();

        // Exactly one of the two panels is visible: primary at root level, secondary below it.
        primaryPanel.setVisibility(rootLevel ? View.VISIBLE : View.GONE);
        secondaryPanel.setVisibility(rootLevel ? View.GONE : View.VISIBLE);

        // A new, empty adapter is created each time, and any rows shown before are dropped until
        // loadData refills it.
        adapter = createAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(createItemClickListener());

        listView.setDivider(rootLevel ? theme.getInsetBackground() : theme.getRippleBackground());
        // setDivider takes its height from the drawable, so the height is pinned to one pixel
        // after the drawable is set.
        listView.setDividerHeight(1);

        int background = rootLevel ? theme.getDisabledColor() : theme.getCheckedColor();
        rootLayout.setBackgroundColor(background);

        background = rootLevel ? theme.getSecondaryColor() : theme.getAccentColor();
        headerView.setBackgroundColor(background);

        footerView.setBackgroundColor(theme.getTextColor());
        titleView.setText(getTitle());
    }

    @Override
    public boolean isAvailable2() {
        return listView != null
                && listView.getChildCount() > 0
                && listView.getChildAt(0).getTop() == 0;
    }

    /**
     * Drives which panel is shown, the divider and background colors, and whether the header opens
     * the category picker.
     */
    protected abstract boolean isRootLevel();

    protected abstract CategoryObject getCategory();

    protected abstract String getTitle();

    protected abstract ListAdapter createAdapter();

    protected abstract void loadData();

    protected abstract SectionedItemClickListener createItemClickListener();

    protected abstract Theme getTheme();
}
