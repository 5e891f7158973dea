/*
 * Splash screen that starts DatabaseInitTask on creation and, if loading still runs after three
 * seconds, shows a non-cancelable indeterminate progress dialog. onAction ends the splash by
 * dismissing that dialog, starting MainActivity with a cross-fade and finishing. The dialog and
 * the finish only happen while the activity is resumed; otherwise pendingDialog or pendingFinish
 * records them and onResume replays them.
 */
package com.ralberel.mobile.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ralberel.mobile.R;


public class SplashActivity extends BaseActivity {
    Handler handler;
    private ProgressDialog progressDialog;
    private boolean pendingDialog;
    private boolean pendingFinish;

    /**
     * NEW_TASK with CLEAR_TASK makes the splash replace every activity in the task, and also lets
     * it start from a non-activity context.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, SplashActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler();

        // Show the progress dialog if loading takes longer than three seconds:
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getCategoryIds();
            }
        }, 3000);

        new DatabaseInitTask(this).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (pendingDialog) {
            getCategoryIds();
        }

        if (pendingFinish) {
            onAction();
        }
    }

    final void getCategoryIds() {
        if (isActivityResumed()) {
            pendingDialog = false;
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        } else {
            pendingDialog = true;
        }
    }

    final void onAction() {
        // Cleared first so that a dialog deferred while paused is not shown by onResume after the
        // splash has moved on.
        pendingDialog = false;

        if (isActivityResumed()) {
            pendingFinish = false;

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            MainActivity.start(this);
            finish();

            // Cross-fade into the main activity:
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            pendingFinish = true;
        }
    }
}
