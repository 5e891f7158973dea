/*
 * Password-recovery screen: the user types an email and taps send, which hands the field to
 * PasswordRecoveryPresenter.onRecoverClick. The presenter is activated in onStart and deactivated
 * in onStop, and drives the LoadingView callbacks. These show a blocking loading dialog around the
 * request, an error dialog that only closes itself, and a success message whose button also leaves
 * the screen. The keyboard is asked to appear on entry.
 */
package by.galvitra.android.zhkhtickets.views.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import by.galvitra.android.zhkhtickets.R;
import by.galvitra.android.zhkhtickets.mvp.presenters.PasswordRecoveryPresenter;
import by.galvitra.android.zhkhtickets.mvp.views.LoadingView;

import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.EditText;

public class RestoreUserPasswordActivity extends AppCompatActivity implements LoadingView {

    @Bind(R.id.ed_user_email)
    EditText etEmail;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    /**
     * Tracks only the loading dialog for hideProgress, so showProgress must have run first.
     */
    private DialogFragment dialogFragment;

    private PasswordRecoveryPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_password);
        ButterKnife.bind(this);
        // Created here so it exists before onStart activates it.
        presenter = new PasswordRecoveryPresenter(this);
        tvTitle.setText(getString(R.string.title_restore_password));
        // Asks for the soft keyboard to be shown when the window gets focus, ready for typing the
        // email.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.activate();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.deactivate();
    }


    @OnClick(R.id.btn_action_send)
    public void onSendClick() {
        // Passes the EditText itself, leaving its contents for the presenter to read.
        presenter.onRecoverClick(etEmail);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @OnClick(R.id.btn_back)
    public void onExitClick() {
        finish();
    }

    @Override
    public void showProgress() {
        Dialog.Builder dialogBuilder = new SimpleDialog.Builder(R.style.SimpleDialogLight);
        dialogBuilder.contentView(R.layout.dialog_loading);
        dialogFragment = DialogFragment.newInstance(dialogBuilder);
        dialogFragment.setCancelable(false);
        dialogFragment.show(getSupportFragmentManager(), null);
    }

    @Override
    public void hideProgress() {
        dialogFragment.dismiss();
    }

    @Override
    public void showError(String error) {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
                // Closes only the dialog, so the user stays on the form to try again.
                fragment.dismiss();
            }
        };
        builder.message(error).
                title(getContext().getResources().getString(R.string.action_close)).
                positiveAction(getContext().getResources().getString(R.string.action_dismiss));
        // A local that shadows the field, so hideProgress never dismisses this dialog.
        DialogFragment dialogFragment = DialogFragment.newInstance(builder);
        dialogFragment.setCancelable(false);
        dialogFragment.show(getSupportFragmentManager(), null);
    }

    @Override
    public void showToast(String message) {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
                fragment.dismiss();
                // On the success message, the button also finishes the activity, returning to the
                // previous screen.
                finish();
            }
        };
        builder.message(message).
                title(getContext().getResources().getString(R.string.action_good)).
                positiveAction(getContext().getResources().getString(R.string.action_dismiss));
        DialogFragment dialogFragment = DialogFragment.newInstance(builder);
        dialogFragment.setCancelable(false);
        dialogFragment.show(getSupportFragmentManager(), null);
    }
}
