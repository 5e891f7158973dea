/*
 * View contract for the profile screen. It shows a ProfileModel, progress, errors and messages,
 * and exposes isEditable for a presenter to query.
 */
package by.galvitra.android.zhkhtickets.mvp.views;

import by.galvitra.android.zhkhtickets.mvp.models.ProfileModel;

public interface ProfileView extends ContextProvider {
    void showProgress();

    void showProfile(ProfileModel profileModel);

    void showError(String message);

    void hideProgress();

    void showMessage(String message);

    boolean isEditable();
}
