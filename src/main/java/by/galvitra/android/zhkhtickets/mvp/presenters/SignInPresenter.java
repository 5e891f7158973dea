/*
 * Chooses the start screen for a user who is signed out or only partly signed in, and runs the
 * sign-in flow. attach opens the main screen when a profile is stored, resumes at the profile
 * fetch when only a contact id is stored, and otherwise shows four HelloScreenFragment pages.
 * authorize validates the form and sends the salted SHA-1 hex digest of the password to get a
 * contact id. It stores that id, then loadTokens fetches and stores the profile. Every path ends
 * in proceed or showError, and both act only while attached.
 */
package by.galvitra.android.zhkhtickets.mvp.presenters;

import by.galvitra.android.zhkhtickets.R;
import by.galvitra.android.zhkhtickets.b.ErrorListener;
import by.galvitra.android.zhkhtickets.c.AppPreferences;
import by.galvitra.android.zhkhtickets.c.AppUtils;
import by.galvitra.android.zhkhtickets.mvp.models.ErrorResponseModel;
import by.galvitra.android.zhkhtickets.mvp.models.ProfileModel;
import by.galvitra.android.zhkhtickets.mvp.views.FragmentsView;
import by.galvitra.android.zhkhtickets.networking.ContactCreator;
import by.galvitra.android.zhkhtickets.networking.ContactLoginRequest;
import by.galvitra.android.zhkhtickets.networking.GetContactProfileRequest;
import by.galvitra.android.zhkhtickets.views.fragments.HelloScreenFragment;

import com.rey.material.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class SignInPresenter extends BasePresenter {

    private final FragmentsView view;

    private boolean attached;

    public SignInPresenter(FragmentsView view) {
        this.view = view;
    }

    public void attach() {
        attached = true;
        if(AppPreferences.getProfile() != null) {
            view.openMainScreen();
        } else {
            // authorize stores the contact id before loadTokens runs, so if the profile fetch
            // failed earlier, only that fetch is repeated here.
            if(AppPreferences.getContactId() != null) {
                view.showProgress();
                loadTokens();
            } else {
                loadProfiles();
            }
        }
    }

    public void detach() {
        attached = false;
    }

    private void loadProfiles() {
        List<android.support.v4.app.Fragment> fragments = new ArrayList<>();
        for(int i = 0; i < 4; i++) {
            fragments.add(i, HelloScreenFragment.newInstance(i));
        }
        if(attached) {
            view.showFragments(fragments);
        }
    }

    public void authorize(EditText emailField, EditText passwordField,
                       boolean existing, boolean terms) {
        boolean invalid = false;

        String email = emailField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();

        // Errors from a previous attempt are cleared first. Email and password are checked
        // independently, so both fields can show an error at the same time.
        emailField.clearError();
        passwordField.clearError();

        if (email.isEmpty()) {
            emailField.setError(view.getContext().getString(R.string.error_field_required));
            invalid = true;
        } else if (!AppUtils.isValidEmail(email)) {
            emailField.setError(view.getContext().getString(R.string.error_invalid_email));
            invalid = true;
        }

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

        // An unaccepted terms box blocks sending, but the field checks above still mark their own
        // errors.
        if(!terms) {
            invalid = true;
            if(attached) {
                view.showError(view.getContext().getString(R.string.error_terms));
            }
        }

        // The password is sent as a digest of the salted value
        String prefix = view.getContext().getString(R.string.salt);
        String encoded = new String(org.apache.commons.codec.binary.Hex.encodeHex(org.apache.commons.codec.digest.DigestUtils.sha1(prefix + password)));

        if(!invalid && attached) {
            view.showProgress();
            // When existing is true the request goes to ContactCreator, and when false to
            // ContactLoginRequest; both reply with a contact id and then continue the same way.
            if(existing) {
                new ContactCreator(view.getContext(), email, encoded, new ErrorListener<String>() {
                    @Override
                    public void onError(ErrorResponseModel model, String contactId) {
                        if(model != null) {
                            showError(model.getDescription());
                        } else {
                            // The id is saved before the profile fetch, so a failed fetch is
                            // retried by the next attach without asking for credentials again.
                            AppPreferences.setContactId(contactId);
                            loadTokens();
                        }
                    }
                }).execute();
            } else {
                new ContactLoginRequest(view.getContext(), email, encoded, new ErrorListener<String>() {
                    @Override
                    public void onError(ErrorResponseModel model, String contactId) {
                        if(model != null) {
                            showError(model.getDescription());
                        } else {
                            AppPreferences.setContactId(contactId);
                            loadTokens();
                        }
                    }
                }).execute();
            }
        }
    }

    /**
     * Does not show progress itself, because attach and authorize call showProgress before it.
     * Only the first profile in the reply is kept, and an empty or null list is reported as "Empty
     * data".
     */
    final void loadTokens() {
        new GetContactProfileRequest(view.getContext(), new ErrorListener<ArrayList<ProfileModel>>() {
            @Override
            public void onError(ErrorResponseModel model, ArrayList<ProfileModel> list) {
                if(model != null) {
                    showError(model.getDescription());
                } else if(list != null && list.size() > 0){
                    AppPreferences.saveProfile(list.get(0));
                    proceed();
                } else {
                    showError("Empty data");
                }
            }
        }).execute();
    }

    /**
     * A reply that arrives after detach changes nothing on screen, although the contact id and
     * profile have already been saved.
     */
    final void proceed() {
        if(attached) {
            view.hideProgress();
            view.openMainScreen();
        }
    }

    final void showError(String message) {
        if(attached) {
            view.hideProgress();
            view.showError(message);
        }
    }
}
