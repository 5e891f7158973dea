package by.galvitra.android.zhkhtickets.mvp.views;

/**
 * Main screen of the module: drawer and the screens it shows.
 */
public interface GeneralView extends ContextProvider {
    void openDrawer();

    void closeDrawer();

    void closeScreen();

    void showInquiryList();

    void showProfile();

    void showUserAgreement();

    void showAboutApp();

    void openManual();

    void logout();

    void reloadInquiryList();
}
