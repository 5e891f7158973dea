/*
 * Six no-argument void methods, all of which an implementing class must supply.
 */
package by.galvitra.android.zhkhtickets.b;

/**
 * Drawer item callbacks.
 */
public interface NavigationCallbacks {

    void onHomeSelected();

    void onInquirySelected();

    void onProfileSelected();

    void onAboutSelected();

    void onLicenseSelected();

    void onManualSelected();
}
