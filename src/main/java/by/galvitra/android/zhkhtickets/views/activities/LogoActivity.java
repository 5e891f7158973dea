/*
 * Shows the splash screen while a SplashPresenter decides where to go; the presenter is attached
 * in onStart and detached in onStop. It reports back through ResultView. openLogin replaces this
 * screen with LoginActivity. showServerError shows a modal dialog whose single positive button
 * finishes this activity.
 */
package by.galvitra.android.zhkhtickets.views.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import by.galvitra.android.zhkhtickets.R;
import by.galvitra.android.zhkhtickets.mvp.presenters.SplashPresenter;
import by.galvitra.android.zhkhtickets.mvp.views.ResultView;

import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

public class LogoActivity extends AppCompatActivity implements ResultView {

    private SplashPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
        presenter = new SplashPresenter(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.attach();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.detach();
    }

    @Override
    public void showServerError() {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
                // After the default button handling, the activity itself is finished.
                finish();
            }
        };
        builder.message(getContext().getResources().getString(R.string.serverError)).
                title(getContext().getResources().getString(R.string.action_close))
                .positiveAction(getContext().getResources().getString(R.string.action_retry));
        DialogFragment dialogFragment = DialogFragment.newInstance(builder);
        // Non-cancelable, so the positive button is the only way out of the dialog.
        dialogFragment.setCancelable(false);
        dialogFragment.show(getSupportFragmentManager(), null);
    }

    @Override
    public void openLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        // Finishing keeps the splash screen out of the back stack.
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
