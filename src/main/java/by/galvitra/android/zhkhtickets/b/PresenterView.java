/*
 * Four no-argument view calls: show or hide progress, show error, show content.
 */
package by.galvitra.android.zhkhtickets.b;

public interface PresenterView {

    void showProgress();

    void hideProgress();

    void showError();

    void showContent();
}
