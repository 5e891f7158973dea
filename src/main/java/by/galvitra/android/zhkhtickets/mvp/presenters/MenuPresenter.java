/*
 * Turns navigation drawer selections and menu actions into calls on a GeneralView. Selections that
 * open a screen close the drawer first. Home closes the current screen, the manual and the help
 * action open without closing the drawer, and the Refreshable callback logs out.
 */
package by.galvitra.android.zhkhtickets.mvp.presenters;

import by.galvitra.android.zhkhtickets.b.NavigationCallbacks;
import by.galvitra.android.zhkhtickets.b.Refreshable;
import by.galvitra.android.zhkhtickets.mvp.views.GeneralView;

public class MenuPresenter extends BasePresenter implements NavigationCallbacks, Refreshable {

    private final GeneralView view;

    private boolean attached;

    public MenuPresenter(GeneralView view) {
        this.view = view;
    }

    public void attach() {
        attached = true;
    }

    public void detach() {
        attached = false;
    }

    public void openHelp() {
        view.openManual();
    }

    public void openContacts() {
        view.showAboutApp();
    }

    @Override
    public void onHomeSelected() {
        view.closeScreen();
    }

    @Override
    public void onInquirySelected() {
        view.closeDrawer();
        view.showInquiryList();
    }

    @Override
    public void onAboutSelected() {
        view.closeDrawer();
        view.showAboutApp();
    }

    @Override
    public void onProfileSelected() {
        view.closeDrawer();
        view.showProfile();
    }

    @Override
    public void onLicenseSelected() {
        view.closeDrawer();
        view.showUserAgreement();
    }

    @Override
    public void onManualSelected() {
        view.openManual();
    }

    /**
     * Here the Refreshable callback ends the session through view.logout instead of reloading any
     * data.
     */
    @Override
    public void onRefresh() {
        view.logout();
    }

    // action bar menu button
    public void onContentShown() {
        view.openDrawer();
    }

    // popup "refresh"
    public void onProgressShown() {
        // Both popup actions end in the same reload of the inquiry list.
        view.reloadInquiryList();
    }

    // popup "show/hide opened", after the preference has flipped
    public void onProgressHidden() {
        view.reloadInquiryList();
    }
}
