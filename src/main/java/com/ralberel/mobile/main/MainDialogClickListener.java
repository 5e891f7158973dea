package com.ralberel.mobile.main;

import android.content.DialogInterface;

/**
 * Dialog button handler that passes the dialog and the pressed button code to
 * MainActivity.finishOnDialogCancel on the activity given to create.
 */
final class MainDialogClickListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;

    private MainDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(MainActivity activity) {
        return new MainDialogClickListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finishOnDialogCancel(dialog, which);
    }
}
