/*
 * Passes a dialog button click to AdminAccessDialog.checkPassword, handing over the input field
 * captured at creation together with the clicked dialog and button id, so the password check and
 * its outcome stay in the dialog class.
 */
package com.ralberel.mobile.main;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Passes a button click and the input field on to AdminAccessDialog.checkPassword.
 */
final class AdminAccessClickListener implements DialogInterface.OnClickListener {

    private final AdminAccessDialog dialog;
    private final EditText input;

    private AdminAccessClickListener(AdminAccessDialog dialog, EditText input) {
        this.dialog = dialog;
        this.input = input;
    }

    public static DialogInterface.OnClickListener create(AdminAccessDialog dialog, EditText input) {
        return new AdminAccessClickListener(dialog, input);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.checkPassword(input, dialogInterface, which);
    }
}
