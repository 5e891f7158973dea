package com.ralberel.mobile.main;

import android.content.DialogInterface;

/**
 * Single shared dialog button handler with no state; it passes every click, with its dialog and
 * button code, to the static MainActivity.onLocationDialogPositive.
 */
final class MainDismissListener implements DialogInterface.OnClickListener {
    private static final MainDismissListener INSTANCE = new MainDismissListener();

    private MainDismissListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.onLocationDialogPositive(dialog, which);
    }
}
