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
        view.showHelp();
    }

    public void openContacts() {
        view.showContacts();
    }

    @Override
    public void onHomeSelected() {
        view.showHome();
    }

    @Override
    public void onInquiriesSelected() {
        view.closeDrawer();
        view.showInquiries();
    }

    @Override
    public void onTicketSelected() {
        view.closeDrawer();
        view.showTicket();
    }

    @Override
    public void onProfileSelected() {
        view.closeDrawer();
        view.showProfile();
    }

    @Override
    public void onSignInSelected() {
        view.closeDrawer();
        view.showSignIn();
    }

    @Override
    public void onSettingsSelected() {
        view.showSettings();
    }

    @Override
    public void onRefresh() {
        view.refreshContent();
    }
}
