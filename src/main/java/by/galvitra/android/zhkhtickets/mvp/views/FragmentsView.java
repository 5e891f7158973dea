/*
 * View contract for a screen that receives a list of fragments to show, reports progress and
 * errors, and can switch to the main screen.
 */
package by.galvitra.android.zhkhtickets.mvp.views;

import android.support.v4.app.Fragment;

import java.util.List;

public interface FragmentsView extends ContextProvider {
 void showFragments(List<Fragment> fragments);

 void hideProgress();

 void showError(String message);

 void showProgress();

 void openMainScreen();
}
