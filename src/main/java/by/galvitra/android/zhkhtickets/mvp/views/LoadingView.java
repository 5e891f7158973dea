/*
 * View contract that PasswordRecoveryPresenter uses for progress, toast and error output during
 * its request chain.
 */
package by.galvitra.android.zhkhtickets.mvp.views;

public interface LoadingView extends ContextProvider {
    void hideProgress();

    void showToast(String message);

    void showError(String message);

    void showProgress();
}
