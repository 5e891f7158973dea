/*
 * View contract offering a presenter two outcomes: open the login screen or show a server error.
 */
package by.galvitra.android.zhkhtickets.mvp.views;

public interface ResultView extends ContextProvider {
    void openLogin();

    void showServerError();

}
