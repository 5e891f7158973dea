/*
 * Shows a password prompt and opens settings only when the entry matches the password string
 * resource. Any other entry shows a "Wrong password" toast.
 */
package com.ralberel.mobile.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.ralberel.mobile.R;
import com.ralberel.mobile.settings.SettingsActivity;

public class AdminAccessDialog extends DialogFragment
{
    public static AdminAccessDialog newInstance()
    {
        AdminAccessDialog dialog = new AdminAccessDialog();
        // Non-cancelable, so a back press or a tap outside cannot close it; only the Enter button
        // does.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final EditText editText = new EditText(getActivity());
        // The password variation masks the typed characters.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return new AlertDialog.Builder(getActivity())
                .setTitle("Admin access")
                .setMessage("Enter your password")
                .setView(editText)
                .setPositiveButton("Enter", (dialog, which) -> checkPassword(editText, dialog, which))
                .create();
    }

	/**
	 * Check password and start SettingsActivity
	 */
	void checkPassword(EditText editText, DialogInterface dialog, int which)
    {
		// Exact, case-sensitive match against the resource string. AlertDialog closes itself after
		// a button click, so on a wrong entry the toast appears and the dialog closes as well.
		if (editText.getText().toString().equals(getString(R.string.password)))
        {
			dismiss();
			SettingsActivity.start(getActivity());
        }
        else
        {
			Toast.makeText(getActivity(), "Wrong password", Toast.LENGTH_LONG).show();
        }
    }
}
