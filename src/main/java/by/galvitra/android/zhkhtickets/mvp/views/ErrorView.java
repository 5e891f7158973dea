/*
 * View contract for reporting messages and errors and for hiding progress and the keyboard; it has
 * no showProgress.
 */
package by.galvitra.android.zhkhtickets.mvp.views;

public interface ErrorView extends ContextProvider {
    void showMessage(String message);

    void hideProgress();

    void hideKeyboard();

    void showErrorMessage(String message);
}
