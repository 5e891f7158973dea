/*
 * Shows a user profile in seven text fields that stay locked until toggleEditing unlocks them; the
 * next toggle checks the e-mail and passes a new ProfileModel to ProfilePresenter. The presenter
 * is built in onCreateView, attached in onStart and detached in onStop, and the ProfileView
 * methods show the profile, progress, errors and messages in dialogs. Locking captures each
 * field's background and unlocking puts it back, while the divider views follow the editing flag.
 * The profile model crosses recreation in the saved-instance bundle, and the exit button hands off
 * to a Refreshable set through setNavigator.
 */
package by.galvitra.android.zhkhtickets.views.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import by.galvitra.android.zhkhtickets.R;
import by.galvitra.android.zhkhtickets.b.Refreshable;
import by.galvitra.android.zhkhtickets.c.AppUtils;
import by.galvitra.android.zhkhtickets.mvp.presenters.ProfilePresenter;
import by.galvitra.android.zhkhtickets.mvp.views.ProfileView;
import by.galvitra.android.zhkhtickets.mvp.models.ProfileModel;

import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends Fragment implements ProfileView {

    // Hides the dividers while editing, shows them otherwise.
    static final ButterKnife.Setter<View, Boolean> dividerVisibility = new ButterKnife.Setter<View, Boolean>() {
        @Override
        public void set(View view, Boolean value, int index) {
            applyVisibility(view, value, index);
        }

        // INVISIBLE rather than GONE keeps each divider's space in the layout, so switching modes
        // does not move the fields.
        public void applyVisibility(View view, Boolean visible, int index) {
            if(visible) {
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
    };

    @Bind(R.id.last_input) EditText etFirstName;
    @Bind(R.id.middle_name_input) EditText etMiddleName;
    @Bind(R.id.first_name_input) EditText etLastName;
    @Bind(R.id.phone_input) EditText etPhone;
    @Bind(R.id.email_input) EditText etEmail;
    @Bind(R.id.city_input) EditText etCity;
    @Bind(R.id.address_input) EditText etAddress;
    /**
     * ButterKnife.apply walks these four views in the order given here.
     */
    @Bind({R.id.last_name_divider, R.id.middle_name_divider, R.id.first_name_divider,
            R.id.address_divider}) List<View> dividers;

    /**
     * False means the fields are locked; only toggleEditing changes it, and it is passed to
     * dividerVisibility, so it must be updated before setFieldsReadOnly or setFieldsEditable runs.
     */
    private boolean editing = false;

    private DialogFragment dialog;
    /**
     * Index order is first, middle, last name, city, address, phone, e-mail; setFieldsReadOnly
     * fills it and setFieldsEditable reads the same indices 0 to 6.
     */
    private List<Drawable> fieldBackgrounds;

    /**
     * Stays null until setNavigator is called, and onExitClick dereferences it.
     */
    private Refreshable navigator;

    ProfilePresenter presenter;


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is stored when there is no profile, so on restore getSerializable returns null
        // for the missing key and the presenter receives a null model.
        if(presenter.getProfile() != null)
            outState.putSerializable("key_profile_model", presenter.getProfile());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_profile, container, false);
        ButterKnife.bind(this, fragment);

        // A fresh start builds a new presenter; a restored instance keeps the presenter's model.
        // Both capture the field backgrounds and lock the fields.
        if(savedInstanceState == null) {
            presenter = new ProfilePresenter(this);
        } else {
            presenter = new ProfilePresenter(this, (ProfileModel) savedInstanceState
                    .getSerializable("key_profile_model"));
        }
        // Must run after binding, because it reads the bound fields and fills fieldBackgrounds,
        // which the first toggleEditing call needs.
        setFieldsReadOnly();

        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound fields are null until the next onCreateView binds them again.
        ButterKnife.unbind(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with detach in onStop, so the presenter is attached only while the fragment is
        // started.
        presenter.attach();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.detach();
    }

    @Override
    public Context getContext() {
        // getActivity returns null while the fragment is not attached, and the dialogs and
        // keyboard code here go through this.
        return getActivity();
    }

    // Dismisses the currently shown progress dialog.
    @Override
    public void hideProgress() {
        // Relies on the dialog created by showProgress; calling this first finds no dialog.
        dialog.dismiss();
    }

    // Shows a non-cancelable progress dialog.
    @Override
    public void showProgress() {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight);
        builder.contentView(R.layout.dialog_progress_indeterminate);
        // Kept in a field so hideProgress can dismiss it; a second showProgress replaces the
        // reference, so only the newest dialog gets dismissed.
        dialog = DialogFragment.newInstance(builder);
        dialog.setCancelable(false);
        dialog.show(getChildFragmentManager(), null);
    }

    @Override
    public void showError(String error) {
        SimpleDialog.Builder builderErr = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onPositiveActionClicked(DialogFragment dialog) {
                super.onPositiveActionClicked(dialog);
                dialog.dismiss();
            }
        };
        builderErr.message(error)
                .title(getContext().getResources().getString(R.string.error))
                .positiveAction(getContext().getResources().getString(R.string.close));
        DialogFragment fragment = DialogFragment.newInstance(builderErr);
        // Back and outside touches do not close the dialog, so the Close action, which dismisses
        // it, is the only way out.
        fragment.setCancelable(false);
        fragment.show(getChildFragmentManager(), null);
    }

    @Override
    public void showMessage(String message) {
        SimpleDialog.Builder builderMess = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onPositiveActionClicked(DialogFragment dialog) {
                super.onPositiveActionClicked(dialog);
                dialog.dismiss();
            }
        };
        builderMess.message(message)
                .title(getContext().getResources().getString(R.string.information))
                .positiveAction(getContext().getResources().getString(R.string.close));
        DialogFragment fragment = DialogFragment.newInstance(builderMess);
        fragment.setCancelable(false);
        fragment.show(getChildFragmentManager(), null);
    }

    @Override
    public void showProfile(ProfileModel profile) {
        // Only the text changes; the editing flag and the locked or unlocked state stay as they
        // were.
        etFirstName.setText(profile.getFirstName());
        etMiddleName.setText(profile.getMiddleName());
        etLastName.setText(profile.getLastName());
        etCity.setText(profile.getCity());
        etAddress.setText(profile.getAddress());
        etPhone.setText(profile.getPhone());
        etEmail.setText(profile.getEmail());
    }

    // True when every profile field is empty.
    @Override
    public boolean isEditable() {
        return etFirstName.length() <= 0 && etMiddleName.length() <= 0 && etLastName.length() <= 0 &&
                etCity.length() <= 0 && etAddress.length() <= 0 && etPhone.length() <= 0 &&
                etEmail.length() <= 0;
    }


    @OnClick(R.id.exit_button)
    public void onExitClick() {
        navigator.onRefresh();
    }

    @OnClick(R.id.change_password_button)
    public void onPasswordChangeClick() {
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(-1, -2);
            }

            @Override
            public void onPositiveActionClicked(DialogFragment dialog) {
                // The old-password field is looked up inside the dialog's own view, and the
                // DialogFragment is passed on with it; nothing here calls super or dismisses the
                // dialog.
                com.rey.material.widget.EditText oldPassInput =
                        (com.rey.material.widget.EditText) dialog.getDialog().findViewById(R.id.old_pass_input);
                presenter.changePassword(oldPassInput, dialog);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment dialog) {
                super.onNegativeActionClicked(dialog);
            }
        };
        builder.title(getResources().getString(R.string.changing_password)).positiveAction(getResources().getString(R.string.title_ok))
                .negativeAction(getResources().getString(R.string.title_cancel))
                .contentView(R.layout.dialog_change_password_simple);
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getChildFragmentManager(), null);
    }

    /**
     * The first call unlocks the fields; the second saves only when the e-mail passes
     * AppUtils.isValidEmail, otherwise it shows an error and leaves editing true with the fields
     * open.
     */
    public void toggleEditing() {
        if(!editing) {
            editing = true;
            setFieldsEditable();
        } else {
            if(AppUtils.isValidEmail(etEmail.getText().toString())) {
                // Cleared before setFieldsReadOnly because that method passes editing to
                // dividerVisibility, where false makes the dividers visible.
                editing = false;
                setFieldsReadOnly();
                ProfileModel profile = new ProfileModel();
                profile.setFirstName(etFirstName.getText().toString());
                profile.setLastName(etLastName.getText().toString());
                profile.setMiddleName(etMiddleName.getText().toString());
                // Spaces are stripped from the phone only, so "12 34 56" is saved as "123456"; the
                // other fields are saved as typed.
                profile.setPhone(etPhone.getText().toString().replace(" ", ""));
                profile.setEmail(etEmail.getText().toString());
                profile.setCity(etCity.getText().toString());
                profile.setAddress(etAddress.getText().toString());
                presenter.saveProfile(profile);
            } else {
                showError(getString(R.string.email_invalid));
            }
        }
    }

    private void setFieldsReadOnly() {
        ButterKnife.apply(dividers, dividerVisibility, editing);

        // A fresh list replaces the previous one on each call, holding whatever backgrounds the
        // fields show right now.
        fieldBackgrounds = new ArrayList<>();
        fieldBackgrounds.add(etFirstName.getBackground());
        fieldBackgrounds.add(etMiddleName.getBackground());
        fieldBackgrounds.add(etLastName.getBackground());
        fieldBackgrounds.add(etCity.getBackground());
        fieldBackgrounds.add(etAddress.getBackground());
        fieldBackgrounds.add(etPhone.getBackground());
        fieldBackgrounds.add(etEmail.getBackground());

        etFirstName.setEnabled(false);
        // Removing the background makes a locked field draw without its input background; the
        // captured drawable puts it back when editing starts.
        etFirstName.setBackgroundDrawable(null);
        etMiddleName.setEnabled(false);
        etMiddleName.setBackgroundDrawable(null);
        etLastName.setEnabled(false);
        etLastName.setBackgroundDrawable(null);
        etCity.setEnabled(false);
        etCity.setBackgroundDrawable(null);
        etAddress.setEnabled(false);
        etAddress.setBackgroundDrawable(null);
        etPhone.setEnabled(false);
        etPhone.setBackgroundDrawable(null);
        etEmail.setEnabled(false);
        etEmail.setBackgroundDrawable(null);
    }

    /**
     * Reads fieldBackgrounds by index, so setFieldsReadOnly must have run first, as onCreateView
     * ensures.
     */
    private void setFieldsEditable() {
        ButterKnife.apply(dividers, dividerVisibility, editing);

        etFirstName.setEnabled(true);
        etFirstName.setBackgroundDrawable(fieldBackgrounds.get(0));
        etMiddleName.setEnabled(true);
        etMiddleName.setBackgroundDrawable(fieldBackgrounds.get(1));
        etLastName.setEnabled(true);
        etLastName.setBackgroundDrawable(fieldBackgrounds.get(2));
        etCity.setEnabled(true);
        etCity.setBackgroundDrawable(fieldBackgrounds.get(3));
        etAddress.setEnabled(true);
        etAddress.setBackgroundDrawable(fieldBackgrounds.get(4));
        etPhone.setEnabled(true);
        etPhone.setBackgroundDrawable(fieldBackgrounds.get(5));
        etEmail.setEnabled(true);
        etEmail.setBackgroundDrawable(fieldBackgrounds.get(6));

        // Focus and the soft keyboard go to the last-name field; SHOW_IMPLICIT marks the keyboard
        // request as implicit rather than user-forced.
        etLastName.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etLastName, InputMethodManager.SHOW_IMPLICIT);
    }

    public void setNavigator(Refreshable navigator) {
        this.navigator = navigator;
    }
}
