/*
 * Hosts the welcome screen: a swipeable pager of fragments with a dot indicator, plus login and
 * registration buttons that each open a form dialog. A SignInPresenter created in onCreate is
 * attached in onStart and detached in onStop. It calls back through the FragmentsView methods to
 * fill the pager, show or hide a blocking loading dialog, report errors, or move on to the main
 * screen. Both form dialogs pass their captcha and password fields to presenter.authorize and
 * differ only in the two boolean arguments.
 */
package by.galvitra.android.zhkhtickets.views.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import by.galvitra.android.zhkhtickets.R;
import by.galvitra.android.zhkhtickets.mvp.presenters.SignInPresenter;
import by.galvitra.android.zhkhtickets.mvp.views.FragmentsView;
import by.galvitra.android.zhkhtickets.views.adapters.FragmentListAdapter;
import by.galvitra.android.zhkhtickets.views.dialogs.ErrorDialogs;
import by.galvitra.android.zhkhtickets.views.pages.HelloScreenPageListener;

import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.CheckBox;
import com.rey.material.widget.EditText;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class LoginActivity extends AppCompatActivity implements FragmentsView {
    @Bind(R.id.vp_fragments)
    ViewPager viewPager;
    @Bind(R.id.cp_indicator)
    CircleIndicator indicators;
    @Bind(R.id.btn_registration)
    Button etPassword;
    @Bind(R.id.btn_login)
    Button btnLogin;
    /**
     * Created once per activity instance in onCreate; every click handler and callback below
     * relies on it being set.
     */
    SignInPresenter presenter;

    /**
     * Holds only the dialog from showProgress, which is what hideProgress dismisses. The login and
     * registration dialogs are kept in locals instead.
     */
    private DialogFragment dialogFragment;
    /**
     * Reassigned by each dialog-opening method, so it holds whichever builder was made last.
     */
    private Dialog.Builder dialogBuilder;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Slides this screen in from the right and the previous one out to the left.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // Binding must follow setContentView so the ids in activity_login can be found.
        ButterKnife.bind(this);
        presenter = new SignInPresenter(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with detach in onStop, so each start/stop cycle attaches the presenter once.
        presenter.attach();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.detach();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Builds a full-width login dialog from dialog_login with an underlined forgot-password link.
     * Its positive action hands the captcha and password fields to the presenter.
     */
    @OnClick(R.id.btn_login)
    public void onLoginClick() {
        dialogBuilder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            protected void onBuildDone(final Dialog dialog) {
                // Makes the dialog span the screen width and sizes its height to its content.
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // underlined link that opens password recovery
                TextView tvForgotPassword = (TextView) dialog.findViewById(R.id.tv_forgot_password);
                // OR-ing keeps the existing paint flags and only adds underlining.
                tvForgotPassword.setPaintFlags(tvForgotPassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                tvForgotPassword.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Intent startIntent = new Intent(LoginActivity.this, RestoreUserPasswordActivity.class);
                        startActivity(startIntent);
                    }
                });
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                EditText edCaptcha = (EditText) fragment.getDialog().findViewById(R.id.ed_captcha);
                EditText edPassword = (EditText) fragment.getDialog().findViewById(R.id.ed_password);
                // Passes false and true as the flags. onRegistrationClick passes true and the
                // agreement checkbox state, so these values are what tell the presenter which flow
                // is running.
                presenter.authorize(edCaptcha, edPassword, false, true);
            }


            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                // Falls back to the builder's default cancel handling.
                super.onNegativeActionClicked(fragment);
            }
        };
        dialogBuilder
                .title(getResources().getString(R.string.action_auth))
                .positiveAction(getResources().getString(R.string.action_auth))
                .negativeAction(getResources().getString(R.string.action_cancel))
                .contentView(R.layout.dialog_login);
        // Held only in a local, so hideProgress does not dismiss this dialog.
        DialogFragment dialogFragment = DialogFragment.newInstance(dialogBuilder);
        // A null tag means the fragment cannot later be found by tag.
        dialogFragment.show(getSupportFragmentManager(), null);
    }

    @OnClick(R.id.btn_registration)
    public void onRegistrationClick() {
        dialogBuilder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            protected void onBuildDone(final Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // underlined link that opens the user agreement
                TextView tvUserAgreement = (TextView) dialog.findViewById(R.id.tv_user_agreement);
                tvUserAgreement.setPaintFlags(tvUserAgreement.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                tvUserAgreement.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Intent startIntent = new Intent(LoginActivity.this, UserAgreementActivity.class);
                        startActivity(startIntent);
                    }
                });
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // The agreement box is read at click time, and its checked state becomes the last
                // argument to authorize.
                CheckBox rbAgreement = (CheckBox) fragment.getDialog().findViewById(R.id.rb_user_agreement);
                EditText edCaptcha = (EditText) fragment.getDialog().findViewById(R.id.ed_captcha);
                EditText edEmail = (EditText) fragment.getDialog().findViewById(R.id.ed_password);
                presenter.authorize(edCaptcha, edEmail, true, rbAgreement.isChecked());
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };
        dialogBuilder
                .title(getResources().getString(R.string.action_register))
                .positiveAction(getResources().getString(R.string.action_register))
                .negativeAction(getResources().getString(R.string.action_cancel))
                .contentView(R.layout.dialog_registration);
        DialogFragment dialogFragment = DialogFragment.newInstance(dialogBuilder);
        dialogFragment.show(getSupportFragmentManager(), null);
    }

    @Override
    public void showProgress() {
        // Replaces dialogBuilder with a plain builder whose content is only dialog_loading.
        dialogBuilder = new SimpleDialog.Builder(R.style.SimpleDialogLight);
        dialogBuilder.contentView(R.layout.dialog_loading);
        dialogFragment = DialogFragment.newInstance(dialogBuilder);
        // Non-cancelable, so Back or a tap outside cannot close it; only hideProgress can.
        dialogFragment.setCancelable(false);
        dialogFragment.show(getSupportFragmentManager(), null);
    }

    @Override
    public void hideProgress() {
        // Requires an earlier showProgress call, since the field is null until then.
        dialogFragment.dismiss();
    }

    @Override
    public void showFragments(List<Fragment> list) {
        // The pages come from the presenter-supplied list, managed through this activity's
        // fragment manager.
        FragmentListAdapter fragmentListAdapter = new FragmentListAdapter(this.getSupportFragmentManager(), list);
        viewPager.setAdapter(fragmentListAdapter);
        // Linked after setAdapter so the indicator works from the pager's filled adapter.
        indicators.setViewPager(viewPager);

        HelloScreenPageListener helloPagerListener = new HelloScreenPageListener();
        // The listener gets the same list that backs the adapter.
        helloPagerListener.setFragments(list);
        // Adds to, rather than replaces, any page listener already registered on the pager.
        viewPager.addOnPageChangeListener(helloPagerListener);
    }

    @Override
    public void showError(String error) {
        ErrorDialogs.showError(this, error, null);
    }

    @Override
    public void openMainScreen() {
        final Intent intent = GeneralActivity.newIntent(this);
        startActivity(intent);
        // Finishing removes the login screen from the back stack, so Back from the main screen
        // does not return here.
        finish();
    }
}
