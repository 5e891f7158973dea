/*
 * Drives the navigation drawer menu: each menu click is forwarded to the NavigationCallbacks set
 * through setNavigationCallbacks, and the notification switch writes its state to AppPreferences.
 * The host must call setUp with the drawer's view id and DrawerLayout before openDrawer or
 * closeDrawer. setUp registers this fragment as the drawer listener, and its open and close events
 * keep drawerOpened current.
 */
package by.galvitra.android.zhkhtickets.views.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import by.galvitra.android.zhkhtickets.R;
import by.galvitra.android.zhkhtickets.b.NavigationCallbacks;
import by.galvitra.android.zhkhtickets.c.AppPreferences;

import com.rey.material.widget.Switch;

public class NavigationDrawerFragment extends Fragment implements DrawerLayout.DrawerListener {

    /**
     * Null until setNavigationCallbacks is called; while null, menu clicks do nothing.
     */
    private NavigationCallbacks callbacks;

    private DrawerLayout drawerLayout;
    private View drawerView;
    /**
     * Set only by onDrawerOpened and onDrawerClosed, so it keeps its old value while the drawer is
     * sliding.
     */
    private boolean drawerOpened;

    @Bind(R.id.notification_switch)
    Switch mSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        ButterKnife.bind(this, view);
        // The switch starts from the stored setting each time the view is created.
        mSwitch.setChecked(AppPreferences.isNotifEnabled());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout) {

        // устанавливаем по умолчанию значение false
        drawerOpened = false;

        // fragmentId is looked up in the activity, not in this fragment's view, so the activity
        // must already have its layout.
        drawerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        // setDrawerListener replaces any listener set earlier through it, so this fragment
        // receives the drawer's events from now on.
        this.drawerLayout.setDrawerListener(this);
    }

    public void openDrawer() {
        drawerLayout.openDrawer(drawerView);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(drawerView);
    }

    public boolean isDrawerOpened() {
        return drawerOpened;
    }

    @OnClick(R.id.menu_item_home)
    public void onHomeClick() {
        if (callbacks != null)
        callbacks.onHomeSelected();
    }

    @OnClick(R.id.menu_item_inquiry)
    public void onInquiryClick() {
       if (callbacks != null)
       callbacks.onInquirySelected();
    }

    @OnClick(R.id.menu_item_profile)
    public void onProfileClick() {
        if (callbacks != null)
        callbacks.onProfileSelected();
    }

    @OnClick(R.id.notification_switch)
    public void onNotifSwitchClick(Switch notifSwitch) {
        // Stores the switch's checked state as read when the click is handled.
        AppPreferences.setNotifEnabled(notifSwitch.isChecked());
    }

    @OnClick(R.id.menu_item_about)
    public void onAboutClick() {
        if (callbacks != null)
        callbacks.onAboutSelected();
    }

    @OnClick(R.id.menu_item_license)
    public void onLicenseClick() {
        if (callbacks != null)
        callbacks.onLicenseSelected();
    }

    @OnClick(R.id.menu_item_manual)
    public void onManualClick() {
        if (callbacks != null)
        callbacks.onManualSelected();
    }

    /**
     * Required by DrawerListener; sliding and state changes need no handling here.
     */
    @Override
    public void onDrawerSlide(View view, float v) {}

    @Override
    public void onDrawerOpened(View view) {
        drawerOpened = true;
    }

    @Override
    public void onDrawerClosed(View view) {
        drawerOpened = false;
    }

    @Override
    public void onDrawerStateChanged(int i) {}

    public void setNavigationCallbacks(NavigationCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
