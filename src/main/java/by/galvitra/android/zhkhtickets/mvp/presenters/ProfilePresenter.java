/*
 * Loads, saves and caches the contact profile shown by a ProfileView, and changes the account
 * password. attach fetches the profile only when none is cached, and shows a cached one on an
 * editable view. Load and save both store the server's result in AppPreferences and in the profile
 * field through onProfileLoaded. Failures, including a reply with no data, go through handleError,
 * which redraws the last known profile before the error; the view is touched only while attached.
 */
package by.galvitra.android.zhkhtickets.mvp.presenters;

import by.galvitra.android.zhkhtickets.R;
import by.galvitra.android.zhkhtickets.b.ErrorListener;
import by.galvitra.android.zhkhtickets.c.AppPreferences;
import by.galvitra.android.zhkhtickets.c.AppUtils;
import by.galvitra.android.zhkhtickets.mvp.models.ErrorResponseModel;
import by.galvitra.android.zhkhtickets.mvp.models.ProfileModel;
import by.galvitra.android.zhkhtickets.mvp.views.ProfileView;
import by.galvitra.android.zhkhtickets.networking.ChangePasswordRequest;
import by.galvitra.android.zhkhtickets.networking.GetContactProfileRequest;
import by.galvitra.android.zhkhtickets.networking.ProfileUpdater;

import com.rey.material.app.DialogFragment;
import com.rey.material.widget.EditText;

import java.util.ArrayList;

public class ProfilePresenter extends BasePresenter {

    ProfileView view;

    private boolean attached;

    /**
     * Kept across detach, so a later attach does not refetch it. Null until a load or save
     * succeeds, unless it was passed to the constructor.
     */
    private ProfileModel profile;

    public ProfilePresenter(ProfileView view) {
        this.view = view;
    }

    public ProfilePresenter(ProfileView view, ProfileModel profile) {
        this.view = view;
        this.profile = profile;
    }

    public void attach() {
        attached = true;
        if(profile == null) {
            loadProfile();
        }
        if(view.isEditable() && (profile != null)) {
            view.showProfile(profile);
        }
    }

    public void detach() {
        attached = false;
    }

    final void onProfileLoaded(ProfileModel loadedProfile) {
        // Stored before the attached check, so a result that arrives after detach is not lost.
        this.profile = loadedProfile;
        if(attached) {
            view.hideProgress();
            view.showProfile(profile);
        }
    }

    private void handleError(ErrorResponseModel model) {
        if (attached) {
            view.hideProgress();
            // Redraws the last known profile, which may be null, before showing the error text.
            view.showProfile(profile);
            view.showError(model.getDescription());
        }
    }

    private void loadProfile() {
        view.showProgress();
        new GetContactProfileRequest(view.getContext(), new ErrorListener<ArrayList<ProfileModel>>() {
            @Override
            public void onError(ErrorResponseModel model, ArrayList<ProfileModel> list) {
                if (model != null) {
                    handleError(model);
                } else if (list != null && list.size() > 0) {
                    AppPreferences.saveProfile(list.get(0));
                    onProfileLoaded(list.get(0));
                } else {
                    // An empty or null list is reported as a locally built error, so progress is
                    // still hidden.
                    handleError(new ErrorResponseModel("Empty data", 0, "Empty data"));
                }
            }
        }).execute();
    }

    public void saveProfile(ProfileModel model) {
        view.showProgress();
        new ProfileUpdater(view.getContext(), model, new ErrorListener<ProfileModel>() {
            @Override
            public void onError(ErrorResponseModel model, ProfileModel profile) {
                if (model != null) {
                    handleError(model);
                } else if ( profile != null) {
                    AppPreferences.saveProfile(profile);
                    onProfileLoaded(profile);
                } else {
                    handleError(new ErrorResponseModel("Empty data", 0, "Empty data"));
                }
            }
        }).execute();
    }

    public void changePassword(EditText passwordField, DialogFragment dialogFragment) {
        boolean invalid = false;

        String password = passwordField.getText().toString().trim();

        // Rules are checked after trimming and in order, so only the first failing one is shown:
        // empty, then non-ASCII, then fewer than 6 characters. For example, " abc12 " trims to 5
        // characters and fails the last rule.
        if (password.isEmpty()) {
            passwordField.setError(view.getContext().getString(R.string.error_field_required));
            invalid = true;
        } else if(!AppUtils.isValidAscii(password)) {
            passwordField.setError(view.getContext().getString(R.string.error_invalid_string));
            invalid = true;
        } else  if (password.length() < 6) {
            passwordField.setError(view.getContext().getString(R.string.error_invalid_password));
            invalid = true;
        }

        // The password is sent as a digest of the salted value
        String prefix = view.getContext().getString(R.string.salt);
        // sha1 gives 20 bytes, and encodeHex turns them into 40 lowercase hex characters.
        String encoded = new String(org.apache.commons.codec.binary.Hex.encodeHex(org.apache.commons.codec.digest.DigestUtils.sha1(prefix + password)));

        // When the input is invalid or the view is detached, nothing is sent and the dialog stays
        // open showing the field error.
        if(!invalid && attached) {
            dialogFragment.dismiss();
            view.showProgress();
            new ChangePasswordRequest(view.getContext(),
                    AppPreferences.getContactId(), encoded, new ErrorListener<Void>() {
                        @Override
                        public void onError(ErrorResponseModel model, Void aVoid) {
                            if(model != null) {
                                handleError(model);
                            } else {
                                // The cached profile is left unchanged on success; only the
                                // progress is hidden and a confirmation is shown.
                                view.hideProgress();
                                view.showMessage(view.getContext().getString(R.string.success_password));
                            }
                        }
                    }).execute();
        }
    }

    public ProfileModel getProfile() {
        return profile;
    }
}
