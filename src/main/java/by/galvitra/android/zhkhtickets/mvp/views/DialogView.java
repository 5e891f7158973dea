/*
 * View contract for screens that show progress, errors and plain dialog messages.
 */
package by.galvitra.android.zhkhtickets.mvp.views;

public interface DialogView extends ContextProvider {
    void showProgress();

    void hideProgress();

    void showError(String message);

    void showDialogMessage(String message);
}
